/*
 * Sign-in flow. initData keeps the one-tap button disabled until CarrierAuth.checkAvailable
 * answers. A token from requestToken launches phoneAuthLogin, which signs in, loads the user's
 * profile and chooses the next screen from it. Every failure along the way ends in the same toast.
 */
package cn.pelvolor.takewithone.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ui.main.MainActivity
import carrier.auth.CarrierAuth
import kotlinx.android.synthetic.main.activity_login_cell_phone.*
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.RepositoryLocator
import unnamed.Result

/**
 * Sign-in screen for a user with no saved sign-in (also where log-out and account cancellation
 * end). It offers the carrier's one-tap sign-in of this phone's number when the carrier service
 * answers that it is available, and always the phone + SMS code sign-in of LoginActivity.
 */
class LoginCellPhoneActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login_cell_phone

    override fun initData(savedInstanceState: Bundle?) {
        // Disabled until the availability check answers, so no tap can request a token before
        // then.
        btnOneKeyLogin.isEnabled = false
        tvOtherLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        btnOneKeyLogin.setOnClickListener {
            // A null token does nothing: no dialog and no toast.
            CarrierAuth.requestToken(this) { token -> if (token != null) launch { phoneAuthLogin(token) } }
        }
        CarrierAuth.checkAvailable(this) { available ->
            btnOneKeyLogin.isEnabled = available
            // Without the carrier service only the SMS code sign-in is left.
            if (!available) tvHint.text = "本机号码一键登录不可用，请使用手机号验证码登录"
        }
    }

    /**
     * Signs in with the carrier's token, stores the user, then completes the profile
     * (EditInfoActivity) or opens the main screen.
     */
    private suspend fun phoneAuthLogin(token: String) {
        showProgressDialog()
        val result = RepositoryLocator.getLoginRepository().PhoneAuthLogin(token)
        // rst 0 counts as success; any other value skips to the failure toast.
        if (result.rst == 0) {
            // Without a working venue, an empty venue id is sent.
            val venueId = if (APP.instance.venue != null) APP.instance.venue!!.id.toString() else ""
            val userInfo = RepositoryLocator.getMineRepository()
                .getUserInfo(result.data!!.id.toString(), venueId)
            if (userInfo is Result.Success) {
                hideProgressDialog()
                APP.instance.user = userInfo.data
                Analytics.put("UserInfo", JsonHelper.toJson(userInfo.data))
                // An empty name or an empty birthday alone is enough to open EditInfoActivity,
                // with VALUE 0.
                if (userInfo.data.name.isNullOrEmpty() || userInfo.data.birthday.isNullOrEmpty()) {
                    val intent = Intent(this, EditInfoActivity::class.java)
                    intent.putExtra("VALUE", 0)
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                // This screen finishes on either route, so Back does not return to it.
                finish()
                return
            }
        }
        // Reached on a nonzero rst or a failed profile load; the dialog is hidden before the
        // toast.
        hideProgressDialog()
        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
    }
}
