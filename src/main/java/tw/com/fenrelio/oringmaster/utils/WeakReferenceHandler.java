package tw.com.fenrelio.oringmaster.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-looper handler that holds its activity only weakly and drops messages once the activity is
 * gone.
 */
public class WeakReferenceHandler extends Handler {
    private final WeakReference<Activity> mActivity;

    public WeakReferenceHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (mActivity.get() != null) {
            super.dispatchMessage(msg);
        }
    }
}
