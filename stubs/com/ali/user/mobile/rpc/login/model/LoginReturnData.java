// Replacement for the account SDK's sign-in return data (no field is read by the app).
package com.ali.user.mobile.rpc.login.model;

public class LoginReturnData {
}
