// Stand-in for the carrier one-tap sign-in SDK (Aliyun number authentication, com.mobile.auth.gatewayauth):
// Maven Central does not serve it, and the carrier's sign-in service is a host that is not rebuilt here.
// It answers every request with "not available", so the sign-in screen offers the phone + SMS code way.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    /** Service type of the one-tap sign-in (as against number verification). */
    public static final int SERVICE_TYPE_LOGIN = 2;

    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** Reports through the listener whether this device can use the carrier service: here it cannot. */
    public void checkEnvAvailable(int type) {
        notAvailable();
    }

    /** Asks the carrier for a sign-in token: here the service is not available. */
    public void getLoginToken(Context context, int timeout) {
        notAvailable();
    }

    private void notAvailable() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", ResultCode.CODE_ERROR_SERVICE_UNAVAILABLE);
            ret.put("msg", "本机号码一键登录不可用");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onTokenFailed(ret.toString());
        }
    }
}
