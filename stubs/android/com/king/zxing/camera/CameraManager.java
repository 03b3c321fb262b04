// Stand-in for ZXingLite (not served by Maven Central): only the members this app calls.
package com.king.zxing.camera;

/**
 * The app only holds a CameraManager and hands it on (DecodeThread); it calls no member of it.
 */
public final class CameraManager {
}
