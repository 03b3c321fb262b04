package cn.pelvolor.takewithone;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import cn.pelvolor.takewithone.data.UserBean;
import cn.pelvolor.takewithone.data.Venue;
import unnamed.Analytics;

/**
 * The application: holds the signed-in user, the working venue and the training state for every
 * screen. The files reach the one instance under several names (instance, appInstance, app,
 * appScope, appData, Companion.appInstance...), all set in onCreate.
 */
public class APP extends Application {

    /** Heart-rate data broadcast, and the broadcast sent when the app comes back to the front. */
    public static final String ACTION = "cn.pelvolor.takewithone.ACTION_HEART_RATE";
    public static final String BACK_TO_FRONT_ACTION = "cn.pelvolor.takewithone.ACTION_BACK_TO_FRONT";
    public static final String backToFrontAction = BACK_TO_FRONT_ACTION;
    public static final String broadcastAction = ACTION;

    public static APP instance;
    public static APP appInstance;
    public static APP app;
    public static APP appScope;
    public static APP appData;
    public static APP user;
    public static Context appContext;

    /** Kotlin-style access: APP.Companion.appInstance. */
    public static final class Companion {
        public static APP appInstance;
        public static APP app;
    }

    private UserBean currentUser;
    private Venue venue;
    private boolean startTrain;
    private boolean moduleAvailable;
    private Bitmap shareBitmap;

    public static APP getInstance() {
        return instance;
    }

    public static APP getAppInstance() {
        return instance;
    }

    public static APP instance() {
        return instance;
    }

    public static APP app() {
        return instance;
    }

    public static APP getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = appInstance = app = appScope = appData = user = this;
        Companion.appInstance = Companion.app = this;
        appContext = this;
        Analytics.INSTANCE.init(this, Analytics.INSTANCE.getPrefsName(), Analytics.INSTANCE.getMode());
    }

    public UserBean getUser() {
        return currentUser;
    }

    public void setUser(UserBean user) {
        currentUser = user;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public boolean isStartTrain() {
        return startTrain;
    }

    public boolean getStartTrain() {
        return startTrain;
    }

    public void setStartTrain(boolean startTrain) {
        this.startTrain = startTrain;
    }

    public boolean getModuleAvailable() {
        return moduleAvailable;
    }

    public void setModuleAvailable(boolean moduleAvailable) {
        this.moduleAvailable = moduleAvailable;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    /**
     * Called once the user accepts the privacy agreement. The analytics and share SDK is not in
     * this build (stubs/ stands in for its share calls, which need no set-up), so nothing is
     * started here.
     */
    public void initUmSdk() {
    }

    /** Empties the app's cache folder (images, downloads, shared files). */
    public void clearCache() {
        deleteContents(getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteContents(f);
            f.delete();
        }
    }
}
