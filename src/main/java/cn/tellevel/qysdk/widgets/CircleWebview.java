/*
 * Builds a WebView with JavaScript and DOM storage turned on, and clips its drawing to a rounded
 * rectangle.
 */
package cn.tellevel.qysdk.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView with rounded corners whose pages may run JavaScript, so they reach ws_android.
 */
public class CircleWebview extends WebView {
    private static final float RADIUS_DP = 8f;

    @SuppressLint("SetJavaScriptEnabled")
    public CircleWebview(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The radius is given in dp and converted to pixels. For example, 8 dp at density 2.0
        // gives 16 px.
        final float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the view's width and height at the moment the outline is
                // requested.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape the shadow and not the drawn content.
        setClipToOutline(true);
    }
}
