package unnamed

import cn.pelvolor.takewithone.data.GetSmsBody
import cn.pelvolor.takewithone.data.LoginBean
import cn.pelvolor.takewithone.data.LoginBody
import cn.pelvolor.takewithone.data.PhoneAuthLoginBody
import cn.pelvolor.takewithone.data.SmsBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description: 接口调用的repo
 */
class LoginRepository : BaseRepository() {
    /**
     * 获取验证码
     */
    suspend fun getSmsCode(phone: String): TakeWithOneResponse<SmsBean> = withContext(
        Dispatchers.IO) {

        // The "signin_pt" purpose tag selects the sign-in code; getLogoutSmsCode differs only in
        // sending "cancellation_pt".
        callWithContext{ ApiServiceProvider.getService2().sendSms(GetSmsBody(phone, "signin_pt"))}
    }

    /**
     * 获取注销验证码
     */
    suspend fun getLogoutSmsCode(phone: String): TakeWithOneResponse<SmsBean> = withContext(
        Dispatchers.IO) {

        // Uses the same sendSms endpoint as sign-in, distinguished only by this purpose tag.
        callWithContext{ ApiServiceProvider.getService2().sendSms(GetSmsBody(phone, "cancellation_pt"))}
    }

    /**
     * 登录校验验证码
     */
    suspend fun checkSignIn(phone: String, code: String): TakeWithOneResponse<LoginBean> = withContext(
        Dispatchers.IO) {

        // The code is checked with field "phone_no", so value must be the same phone that
        // getSmsCode was called with.
        callWithContext{ ApiServiceProvider.getService2().checkSignin(
            LoginBody(field = "phone_no", value = phone, verifycode = code)
        )}
    }

    /**
     * 一键登录
     */
    suspend fun PhoneAuthLogin(token: String): TakeWithOneResponse<LoginBean> = withContext(
        Dispatchers.IO) {
        // The carrier's login token is sent as the token field, not a phone number.
        callWithContext { ApiServiceProvider.getService2().phoneAuthLoginByAndroid(
            PhoneAuthLoginBody(token = token)
        )}
    }
}
