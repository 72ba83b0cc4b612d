/*
 * Shows the update page in a centered 300 dp square web dialog without scrollbars. The query
 * string tells the server the game id, cpid and app version. When the page sends the update
 * action, the base class opens the given link with ACTION_VIEW and closes this dialog.
 */
package cn.tellevel.qysdk.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;

public class UpdateDialog extends BaseDialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadUrl() {
        String gameId = QuYouSdkConfig.getInstance().getGameId();
        String cpid = QuYouSdkConfig.getInstance().getCpid();

        String versioncode = QuYouSdkConfig.getInstance().getVersioncode();
        String versionname = QuYouSdkConfig.getInstance().getVersionname();

        // For example, gid 12, cid 5, versionCode 3 and versionName "a" give
        // ?gid=12&cid=5&versionCode=3&versionName=a after the update URL.
        String url = QuYouSdkConfig.getInstance().getUpdateUrl() + "?" + "gid=" + gameId + "&cid=" + cpid + "&versionCode=" + versioncode + "&versionName=" + versionname;
        // The full URL is logged on each load, including retries from the error view.
        FLogUtils.getInstance().d("更新的网址=" + url);
        webView.loadUrl(url);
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
