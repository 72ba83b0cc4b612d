/*
 * Shows the login page in a centered 300 dp square web dialog. The page reports results through
 * the base class's loginSuccess, loginFail and loginCancel actions.
 */
package cn.tellevel.qysdk.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;

public class LoginDialog extends BaseDialog {

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadUrl() {
        // Logs the login URL at error level before loading it, on first show and on each retry.
        FLogUtils.getInstance().e("LoginDialog: loadUrl" + QuYouSdkConfig.getInstance().getLoginUrl());

        webView.loadUrl(QuYouSdkConfig.getInstance().getLoginUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
