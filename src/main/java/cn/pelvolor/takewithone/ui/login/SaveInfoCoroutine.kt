/*
 * Holds the runnable and a scope; invokeSuspend launches ScopeLaunchRunnable as a child coroutine
 * in that scope.
 */
package cn.pelvolor.takewithone.ui.login

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveInfoCoroutine constructor(val runnable: SaveFileRunnable, private val scope: CoroutineScope) {
    fun invokeSuspend() {
        scope.launch(block = ScopeLaunchRunnable(this))
    }
}
