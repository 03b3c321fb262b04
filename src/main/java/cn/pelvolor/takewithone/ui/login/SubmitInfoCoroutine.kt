/*
 * A suspend block on CoroutineScope that, once launched, calls saveInfo on the listener's host;
 * the scope it receives is not used.
 */
package cn.pelvolor.takewithone.ui.login

import kotlinx.coroutines.CoroutineScope

/**
 * The block that SubmitClickListener launches in the activity's scope once both pages are filled
 * in: it saves the profile (or registers the phone number) through EditInfoActivity.saveInfo.
 */
class SubmitInfoCoroutine constructor(private val listener: SubmitClickListener) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        listener.host.saveInfo()
    }
}
