/*
 * A suspend block on CoroutineScope that, once launched, calls saveEditInfo with the activity and
 * file held by the SaveInfoCoroutine's runnable.
 */
package cn.pelvolor.takewithone.ui.login

import kotlinx.coroutines.CoroutineScope

/**
 * The block that SaveInfoCoroutine launches after the avatar is compressed: uploads the compressed
 * file and saves the edited profile (saveEditInfo).
 */
class ScopeLaunchRunnable constructor(private val coroutine: SaveInfoCoroutine) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The file must be set before launch; the !! throws NullPointerException when it is null.
        saveEditInfo(coroutine.runnable.activity, coroutine.runnable.file!!)
    }
}
