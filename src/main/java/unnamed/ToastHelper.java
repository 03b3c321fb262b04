/*
 * Sets up a toast whose view is a plain message TextView built from the Application passed to
 * init, and hands out a default ToastView whenever none has been set.
 */
package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.utils.app.toast.toaster.ToastFactory;

public final class ToastHelper implements ToastManager {

    public Application application;
    public ToastFactory.BaseToast toast = null;
    public ToastView toastView = null;
    public final ToastView defaultToastView = new ToastViewFactory();

    public ToastHelper(){
        new ThreadLocal<>();
        new Handler(Looper.getMainLooper());
    }

    public ToastView getToastView(){
        // Falls back to the shared default instance, so the result is never null.
        if(null == toastView) { toastView = defaultToastView; }
        return toastView;
    }

    public final TextView createMessageView() {
        // Uses the stored application, so this only works once init has set it.
        TextView tv = new TextView(application);
        tv.setId(android.R.id.message);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public void init(Application application) {
        // A null application leaves every field unchanged, so no toast is created.
        if(null == application){return;}
        this.application = application;
        //init toast
        toast = new ToastFactory.BaseToast(this.application);
        toast.setView(createMessageView());
        getToastView();
    }
}
