/*
 * Shows the page at the configured menu URL in the webView it inherits, sized to 300 dp wide and
 * full height and placed against the start edge.
 */
package cn.tellevel.qysdk.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.utils.LwCommonUtils;

/**
 * The user centre opened from the float ball.
 */
public class MenuDialog extends BaseDialog {

    public MenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(QuYouSdkConfig.getInstance().getMenuUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadUrl();
    }

    @Override
    protected void setDialog(Window window) {
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.gravity = Gravity.START;
        // Both sizes are also kept in the inherited width and height fields; MATCH_PARENT is -1, a
        // flag rather than a pixel count.
        width = lps.width = LwCommonUtils.dip2px(getContext(), 300f);
        height = lps.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lps);
    }
}
