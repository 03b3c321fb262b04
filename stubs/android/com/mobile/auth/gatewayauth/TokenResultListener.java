// Stand-in for the carrier one-tap sign-in SDK (Aliyun number authentication, com.mobile.auth.gatewayauth):
// Maven Central does not serve it. The callback the SDK answers through; ret is a TokenRet in JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
