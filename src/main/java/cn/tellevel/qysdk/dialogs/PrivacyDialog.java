/*
 * Shows the privacy terms in a centered 300 dp square web dialog without scrollbars. The page
 * answers through the base class's privacyAgree and privacyRefuse actions, which store consent or
 * end the process.
 */
package cn.tellevel.qysdk.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.utils.LwCommonUtils;

public class PrivacyDialog extends BaseDialog {

    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadUrl() {

        String gameId = QuYouSdkConfig.getInstance().getGameId();
        String cpid = QuYouSdkConfig.getInstance().getCpid();

        // For example, game id 12 and cpid 5 give the privacy URL followed by ?gid=12&cid=5, with
        // the values appended as they are.
        webView.loadUrl(QuYouSdkConfig.getInstance().getPrivacyUrl() + "?" + "gid=" + gameId + "&cid=" + cpid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        loadUrl();
    }

    @Override
    protected void setDialog(Window window) {
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.gravity = Gravity.CENTER;
        width = lps.width = LwCommonUtils.dip2px(getContext(), 300f);
        height = lps.height = LwCommonUtils.dip2px(getContext(), 300f);
        window.setAttributes(lps);
    }
}
