package cn.tellevel.qysdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.tellevel.qysdk.QuYouSdk;

/**
 * Short toasts on the SDK's context. Callable from any thread: the toast is shown on the main looper.
 */
public class LwToastUtils {
    private static final LwToastUtils INSTANCE = new LwToastUtils();

    private LwToastUtils() {
    }

    public static LwToastUtils init() {
        return INSTANCE;
    }

    public void show(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(QuYouSdk.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
        }
    }
}
