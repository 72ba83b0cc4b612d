// A plain stand-in for the LayaAir engine's AutoUpdateAPK, not the real thing: there is never an update to install.
package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

/** The engine's APK update check. */
public class AutoUpdateAPK {
    /** Answers the callback at once with 1 (no update to install). */
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        callback.onReceiveValue(1);
    }
}
