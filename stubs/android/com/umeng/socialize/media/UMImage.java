// Stand-in for Umeng share (not served by Maven Central): only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, given as a drawable resource of the app. */
public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public Context getContext() {
        return context;
    }

    public int getResId() {
        return resId;
    }
}
