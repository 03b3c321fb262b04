/*
 * Serves as a base for services, giving each one a main-thread coroutine scope that is cancelled
 * in onDestroy so its coroutines stop with the service, and refuses binding by returning null.
 */
package cn.pelvolor.takewithone.base

import android.app.Service
import android.content.Intent
import android.os.IBinder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class BaseService : Service(), CoroutineScope {
    private val scopeHolder = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scopeHolder.coroutineContext

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

}
