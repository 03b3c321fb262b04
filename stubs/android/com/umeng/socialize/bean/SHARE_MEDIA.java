// Stand-in for Umeng share (not served by Maven Central): only the members this app calls.
package com.umeng.socialize.bean;

/** Share targets; this app shares only to WeChat. */
public enum SHARE_MEDIA {
    WEIXIN
}
