/*
 * Shows the payment page, with the order and role encoded into its query string, in a centered 300
 * dp square web dialog. setData has to be called before the first show. onCreate runs on that show
 * and loads with whatever payParameter holds then; an unset value gives a URL ending in "?".
 */
package cn.tellevel.qysdk.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.utils.LwCommonUtils;

public class PayDialog extends BaseDialog {

    private OrderBean orderBean;
    private GameRoleBean gameRoleBean;

    /**
     * Initialized only after BaseDialog's constructor returns; setDialog, which runs earlier, does
     * not read it.
     */
    private String payParameter = "";

    public PayDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(QuYouSdkConfig.getInstance().getPayUrl() + "?" + payParameter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadUrl();
    }

    public void setData(OrderBean orderBean, GameRoleBean gameRoleBean) {
        this.orderBean = orderBean;
        this.gameRoleBean = gameRoleBean;

        // Built once here; retries from the error view reuse the same string.
        payParameter = HttpParameter.payParameter(this.orderBean, this.gameRoleBean);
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
