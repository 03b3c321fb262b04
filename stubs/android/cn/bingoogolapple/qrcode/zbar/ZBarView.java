// Stand-in for BGAQRCode-Android (not served by Maven Central): only the members this app calls.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** The scan view placed in layouts. */
public class ZBarView extends QRCodeView {
    /**
     * Adds no ZBar decoding to QRCodeView, unlike the library's ZBarView.
     */
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
