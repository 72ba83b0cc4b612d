package cn.tellevel.qysdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the system back gesture from the screen edges, so edge swipes reach the game.
 */
public class EdgeSwipeUtils {

    /**
     * On API 29+ excludes (disable true) or gives back (disable false) the whole decor view
     * from system gestures, once the decor view has been laid out.
     */
    public static void disableEdgeSwipeBack(Activity activity, boolean disable) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            List<Rect> rects = new ArrayList<>();
            if (disable) {
                rects.add(new Rect(0, 0, decorView.getWidth(), decorView.getHeight()));
            }
            decorView.setSystemGestureExclusionRects(rects);
        });
    }
}
