// Stand-in type for the user-tracking upload signer (events are not uploaded here).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
