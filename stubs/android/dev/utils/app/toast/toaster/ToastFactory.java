// Stand-in for DevUtils (not served by Maven Central): only the members this app calls.
package dev.utils.app.toast.toaster;

import android.content.Context;
import android.widget.Toast;

public final class ToastFactory {
    private ToastFactory() {
    }

    /** A plain system toast whose view the caller sets. */
    public static class BaseToast extends Toast {
        public BaseToast(Context context) {
            super(context);
        }
    }
}
