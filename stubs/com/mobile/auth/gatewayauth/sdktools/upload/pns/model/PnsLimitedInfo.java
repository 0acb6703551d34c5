// Replacement for the one-tap sign-in SDK's "limited_info" part of an upload reply; no caller reads anything from it.
package com.mobile.auth.gatewayauth.sdktools.upload.pns.model;

public class PnsLimitedInfo {
}
