// Stand-in for the carrier one-tap sign-in SDK (Aliyun number authentication, com.mobile.auth.gatewayauth):
// Maven Central does not serve it. The result codes that the callers and the stand-in use.
package com.mobile.auth.gatewayauth;

public final class ResultCode {
    /** A sign-in token was issued. */
    public static final String CODE_SUCCESS = "600000";
    /** The device and network can use the one-tap sign-in. */
    public static final String CODE_ERROR_ENV_CHECK_SUCCESS = "600024";
    /** The carrier service cannot be used. */
    public static final String CODE_ERROR_SERVICE_UNAVAILABLE = "600013";

    private ResultCode() {
    }
}
