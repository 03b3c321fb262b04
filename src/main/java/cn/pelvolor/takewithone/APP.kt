/*
 * Keeps app-wide state for every screen. onCreate publishes this instance in the companion and
 * starts Analytics. It also registers a lifecycle callback that keeps the list finishAllActivities
 * closes. Screens read and set user, venue and the training flags directly. Every companion alias
 * returns the same lateinit instance, so none may be read before onCreate has run.
 */
package cn.pelvolor.takewithone

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.data.Venue
import unnamed.Analytics
import java.io.File

/**
 * The application: holds the signed-in user, the working venue and the training state for every
 * screen. The files reach the one instance under several names (instance, appInstance, app,
 * appScope, appData, Companion.appInstance...), all set in onCreate.
 */
class APP : Application() {

    /** The signed-in user. Its JVM accessors are renamed: ContextWrapper already has getUser(). */
    @get:JvmName("getUserBean")
    @set:JvmName("setUserBean")
    var user: UserBean? = null

    /**
     * The JVM accessors are renamed so that the plain getVenue and setVenue below can exist
     * without a signature clash.
     */
    @get:JvmName("getWorkingVenue")
    @set:JvmName("setWorkingVenue")
    var venue: Venue? = null

    /**
     * The setter is renamed so that setStartTrain below does not clash with it. isStartTrain is a
     * read-only view of the same flag.
     */
    @set:JvmName("setTraining")
    var startTrain = false
    val isStartTrain get() = startTrain
    var moduleAvailable = false
    var shareBitmap: Bitmap? = null

    /** The activities alive now, so that a restart can close them all. */
    private val activities = mutableListOf<Activity>()

    fun setUser(user: UserBean?) {
        this.user = user
    }

    fun getVenue(): Venue? = venue

    fun setVenue(venue: Venue?) {
        this.venue = venue
    }

    fun setStartTrain(startTrain: Boolean) {
        this.startTrain = startTrain
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so that anything reached from onCreate can already use the companion aliases.
        appInstance = this
        Analytics.init(this)
        // Covers every activity created from now on: it is added on create and removed on destroy,
        // so the list holds only live activities.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { activities.add(activity) }
            override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        })
    }

    fun finishAllActivities() {
        // Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        activities.toList().forEach { it.finish() }
    }

    /**
     * Called once the user accepts the privacy agreement. The analytics and share SDK is not in
     * this build (stubs/ stands in for its share calls, which need no set-up), so nothing is
     * started here.
     */
    fun initUmSdk() {
    }

    /** Empties the app's cache folder (images, downloads, shared files). */
    fun clearCache() {
        // listFiles gives null when the folder cannot be listed, and then nothing is deleted. Only
        // the children are removed; cacheDir itself stays.
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    companion object {
        /** Heart-rate data broadcast, and the broadcast sent when the app comes back to the front. */
        const val ACTION = "cn.pelvolor.takewithone.ACTION_HEART_RATE"
        const val BACK_TO_FRONT_ACTION = "cn.pelvolor.takewithone.ACTION_BACK_TO_FRONT"

        /**
         * Reading this before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        @get:JvmName("appInstanceOf")
        lateinit var appInstance: APP
        @get:JvmName("instanceOf") val instance: APP get() = appInstance
        @get:JvmName("appOf") val app: APP get() = appInstance
        val appScope: APP get() = appInstance
        val appData: APP get() = appInstance
        /**
         * The type is nullable, but the getter reads appInstance and so never yields null; before
         * onCreate it throws instead.
         */
        val appContext: Context? get() = appInstance

        fun getInstance(): APP = appInstance
        fun getAppInstance(): APP = appInstance
        fun instance(): APP = appInstance
        fun app(): APP = appInstance
        fun getApp(): APP = appInstance
    }
}
