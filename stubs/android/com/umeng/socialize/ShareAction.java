// Stand-in for Umeng share (not served by Maven Central): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;

/**
 * Builds a share and sends it. The Umeng share SDK is not part of this build, so share() cannot
 * deliver anything: it reports onStart and then onError to the listener, saying whether WeChat
 * is installed at all.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMMin media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMMin media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        // Without a callback this stub does nothing at all, whereas the SDK would still send the
        // share.
        if (callback == null) return;
        callback.onStart(platform);
        String reason = isWeChatInstalled() ? "Umeng share SDK is not available" : "WeChat is not installed";
        callback.onError(platform, new IllegalStateException(reason));
    }

    private boolean isWeChatInstalled() {
        if (activity == null) return false;
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
