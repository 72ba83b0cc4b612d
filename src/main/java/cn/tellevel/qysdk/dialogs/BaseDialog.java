/*
 * Shows a web page in a dialog that the user cannot cancel, and bridges the page's JavaScript to
 * native SDK actions. The constructor calls setParameters, which calls the subclass's setDialog to
 * size the window and fill width and height. onCreate then builds the web view and error view, and
 * subclasses call loadUrl after super.onCreate. loadingSuccess carries the load outcome:
 * main-frame errors clear it, onPageFinished swaps in the error view, and a tap on that view
 * retries. Page calls arrive on AndroidJavascript and are posted by action name to runOnUiThread,
 * which runs them on the activity's UI thread; storage and query calls are the exception.
 */
package cn.tellevel.qysdk.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.model.QySPConfigManager;
import cn.tellevel.qysdk.utils.DealRespData;
import cn.tellevel.qysdk.utils.ErrorView;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;
import cn.tellevel.qysdk.utils.LwResUtils;
import cn.tellevel.qysdk.utils.LwToastUtils;
import cn.tellevel.qysdk.utils.SavePicUtils;
import cn.tellevel.qysdk.widgets.CircleWebview;
import cn.tellevel.qysdk.widgets.FLinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseDialog extends Dialog {

    /**
     * The context the dialog was built with. Intents start through it, and runOnUiThread finds the
     * hosting activity from it with scanForActivity, so an Activity has to be at or under it.
     */
    protected Context context;
    protected CircleWebview webView;
    /**
     * Outcome of the current main-frame load. It starts true, onReceivedError sets it false, and
     * onPageFinished reads it. The error view's click resets it to true before reloading; without
     * that reset, one failure would keep the error view showing after a later good load.
     */
    protected boolean loadingSuccess = true;
    protected View errView;//错误视图

    public BaseDialog(Context context) {
        super(context, LwResUtils.getStyleRes("lw_dialog_style"));

        this.context = context;
        // Runs before onCreate, so the window is sized and width and height are set before any
        // page can ask for them through getWindow.
        setParameters();

        // Neither a touch outside nor the back key closes the dialog, so it closes only when
        // something calls dismiss, such as the page actions below.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The web view only exists after this line, so subclass onCreate overrides call loadUrl
        // after super.onCreate.
        setContentView(createView());
    }

    private View createView() {
        // Built first because webViewSetting, called below, attaches the retry click listener to
        // it.
        errView = new ErrorView(getContext()).creatErrView();

        FLinearLayout llView = new FLinearLayout(getContext());
        llView.setOrientation(LinearLayout.VERTICAL);
        webView = new CircleWebview(getContext());
        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParam);
        webView.setBackgroundColor(Color.WHITE);
        llView.addView(webView);
        // The error view sits below the web view and starts hidden; onPageFinished later shows
        // exactly one of the two.
        llView.addView(errView);

        errView.setVisibility(View.GONE);

        // Must run after both views exist, since it wires the error view's listener, the web
        // view's client and the JavaScript bridge.
        webViewSetting();


        // The encoded user agent is cached in the "initxml" file, so the web view is asked only
        // while the stored value is empty. URL encoding turns a space into '+' and '/' into %2F,
        // for example.
        String ua = LwCommonUtils.getString("initxml", "userAgent", "");
        if (ua.equals("")) {
            ua = webView.getSettings().getUserAgentString();
            try {
                ua = URLEncoder.encode(ua, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LwCommonUtils.putString("initxml", "userAgent", ua);
        }
        // Published each time a dialog is created: into the SDK config, and into the "data"
        // preference file, which pages can read back with getData("data", "ua", def).
        QuYouSdkConfig.getInstance().setUA(ua);
        LwCommonUtils.putString("data", "ua", ua);

        return llView;
    }

    /**
     * 设置弹出框的参数
     */
    private void setParameters() {
        // Clearing these two flags lets the dialog window take focus and raise the soft keyboard
        // for inputs on the page. The keyboard starts hidden, and when shown it pans the window
        // instead of resizing it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // setDialog is an abstract call made from the constructor, so in a subclass it runs before
        // that subclass's field initializers and constructor body. It can use getContext, context,
        // width and height, but not the subclass's own fields.
        setDialog(getWindow());
    }

    /**
     * Implementations set the window's size and gravity and record that size in width and height.
     */
    protected abstract void setDialog(Window window);

    /**
     * Loads the subclass's page into webView; called from subclass onCreate and again by each
     * retry click on the error view.
     */
    protected abstract void loadUrl();

    /**
     * Window size recorded by setDialog, zero until then; AndroidJavascript.getWindow returns it
     * to the page as JSON.
     */
    protected int width = 0;
    protected int height = 0;

    /**
     * webview交互
     */
    private void webViewSetting() {
        /**
         * 添加js交互接口
         */
        errView.setOnClickListener(v -> {
            // Reset before reloading so that a successful retry shows the web view again; a retry
            // that fails is cleared again by onReceivedError.
            loadingSuccess = true;
            loadUrl();
        });
        // Exposes AndroidJavascript to the page as the global object ws_android; for example, the
        // page calls ws_android.close() to dismiss the dialog.
        webView.addJavascriptInterface(new AndroidJavascript(), "ws_android");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This callback is also reached for loads that failed, so the flag decides which
                // of the two views is shown.
                if (loadingSuccess) {
                    webView.setVisibility(View.VISIBLE);
                    errView.setVisibility(View.GONE);

                } else {
                    webView.setVisibility(View.GONE);
                    errView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources, such as a missing image, are ignored; only a failure
                // of the page itself switches to the error view.
                if (request.isForMainFrame()) loadingSuccess = false;
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error statuses such as 404 do not clear loadingSuccess, so the web view
                // still shows the error page the server returned.
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**
                 * url拦截
                 */
                if (url.startsWith("weixin://")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // startActivity throws when no installed app handles the scheme; the URL
                        // is still consumed so the web view does not try to load it.
                        LwToastUtils.init().show("您还没有安装微信，请安装后使用！");
                    }
                    return true;
                } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LwToastUtils.init().show("您还没有安装支付宝，请安装后使用！");
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(uri);
                    getContext().startActivity(intent);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // URLs on this host are reloaded with a fixed Referer header added. Returning
                    // true cancels the web view's own load, which would lack that header.
                    if (url.contains("wx.tenpay.com")) {
                        HashMap<String, String> extraHeaders = new HashMap<>(1);
                        extraHeaders.put("Referer", "https://game.sdkhost.example");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                    return false;
                }
                // Every other scheme is consumed, so the web view does not try to load it.
                return true;
            }
        });
    }

    /**
     * The preference file that a page's storage call reaches: the pages keep their own files apart
     * from the SDK's, and of the SDK's they share only "data", which it writes for them.
     */
    private static String pageFile(String fileName) {
        // For example, getData("cfg", ...) reads the file "page_cfg", and a page asking for
        // "initxml" gets "page_initxml" instead of the SDK's file.
        return "data".equals(fileName) ? fileName : "page_" + fileName;
    }

    /**
     * The methods the page calls on ws_android. The WebView runs them on a background thread of
     * its own, so actions that touch views or SDK callbacks are passed by name to runOnUiThread.
     * The action string matches the method name, except that exitGame sends "exit". The storage,
     * getWindow, isLandScape and savePic calls run directly on that thread and return to the page
     * at once.
     */
    public class AndroidJavascript {
        @JavascriptInterface
        public void toast(final String data) {
            runOnUiThread(data, "toast");
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread("", "close");
        }

        @JavascriptInterface
        public void exitGame() {
            runOnUiThread("", "exit");
        }

        @JavascriptInterface
        public void logout() {
            runOnUiThread("", "logout");
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread("", "login");
        }

        @JavascriptInterface
        public void loginSuccess(final String data) {
            runOnUiThread(data, "loginSuccess");
        }

        @JavascriptInterface
        public void loginFail(final String data) {
            runOnUiThread(data, "loginFail");
        }

        @JavascriptInterface
        public void loginCancel() {
            runOnUiThread("", "loginCancel");
        }

        @JavascriptInterface
        public void paySuccess(final String data) {
            runOnUiThread(data, "paySuccess");
        }

        @JavascriptInterface
        public void payFail(final String data) {
            runOnUiThread(data, "payFail");
        }

        @JavascriptInterface
        public void payCancel(final String data) {
            runOnUiThread(data, "payCancel");
        }

        /**
         * Each storage call maps the file name through pageFile first and hands the LwCommonUtils
         * result straight back to the page.
         */
        @JavascriptInterface
        public boolean saveData(final String fileName, final String key, final String value) {
            return LwCommonUtils.putString(pageFile(fileName), key, value);
        }

        @JavascriptInterface
        public boolean removeData(final String fileName, final String key) {
            return LwCommonUtils.removeSp(pageFile(fileName), key);
        }

        @JavascriptInterface
        public boolean clearData(final String fileName) {
            return LwCommonUtils.clearSp(pageFile(fileName));
        }

        @JavascriptInterface
        public String getData(final String fileName, final String key, final String def) {
            return LwCommonUtils.getString(pageFile(fileName), key, def);
        }

        /**
         * Returns the size setDialog recorded, as {"width":W,"height":H}; the empty string is
         * returned only if building the JSON throws.
         */
        @JavascriptInterface
        public String getWindow() {
            try {
                JSONObject o = new JSONObject();
                o.put("width", width);
                o.put("height", height);
                return o.toString();
            } catch (Exception e) {
            }
            return "";
        }

        @JavascriptInterface
        public void copy(final String data) {
            runOnUiThread(data, "copy");
        }

        @JavascriptInterface
        public void joinQQun(final String data) {
            runOnUiThread(data, "joinQQun");
        }

        @JavascriptInterface
        public void update(final String data) {
            runOnUiThread(data, "update");
        }

        @JavascriptInterface
        public void privacyAgree() {
            runOnUiThread("", "privacyAgree");
        }

        @JavascriptInterface
        public void privacyRefuse() {
            runOnUiThread("", "privacyRefuse");
        }

        /**
         * Runs on the bridge thread, not the UI thread, and passes the page's base64 image
         * straight to SavePicUtils.
         */
        @JavascriptInterface
        public void savePic(String base64) {
            SavePicUtils.dealBase64(context, base64);
        }

        @JavascriptInterface
        public void openWeiXin(String data) {
            runOnUiThread(data, "openWeiXin");
        }

        @JavascriptInterface
        public void chatQQ(String data) {
            runOnUiThread(data, "chatQQ");
        }

        @JavascriptInterface
        public void switchAccount(String data) {
            runOnUiThread(data, "switchAccount");

        }

        /**
         * Reloads this same web view without closing it; runOnUiThread appends
         * HttpParameter.getHttpConcat() to the given URL first.
         */
        @JavascriptInterface
        public void loadUrl(String data) {
            runOnUiThread(data, "loadUrl");
        }

        @JavascriptInterface
        public boolean isLandScape() {
            // Answers synchronously from the SDK config, so the page can read the orientation
            // while it lays itself out.
            return QuYouSdkConfig.getInstance().isLandScape();
        }

        @JavascriptInterface
        public void openNotice() {
            runOnUiThread("", "openNotice");
        }

        @JavascriptInterface
        public void register(String data) {
            runOnUiThread(data, "register");
        }
    }

    /**
     * 跳转到UI主线程
     *
     * @param data
     * @param action
     */
    private void runOnUiThread(final String data, final String action) {
        // Each call posts one Runnable to the activity found by scanForActivity; an action name
        // that matches no branch below is ignored.
        scanForActivity(context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action.equals("close")) {
                    // Only closes the dialog; no SDK listener is told.
                    dismiss();
                } else if (action.equals("privacyAgree")) {
                    BaseDialog.this.dismiss();
                    // Consent is stored before initPermission runs, and both happen after the
                    // dialog has been dismissed.
                    QySPConfigManager.setUserIsAllowPrivacy(context, true);
                    QuYouSdk.getInstance().initPermission();//协议同意后，初始化一些功能
                } else if (action.equals("privacyRefuse")) {
                    // Ends the whole app process at once; no listener is called and the dialog is
                    // not dismissed first.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else if (action.equals("login")) {
                    BaseDialog.this.dismiss();
                    // Closes this dialog and starts the SDK's login flow again from the hosting
                    // activity.
                    QuYouSdk.getInstance().login(scanForActivity(context));//登录
                } else if (action.equals("loginSuccess")) {

                    // When dealLoginData rejects the data, nothing happens and the dialog stays
                    // open. On success the order is: close, show the floating menu, give the login
                    // listener the user bean read from the config, start polling, then notify the
                    // ads listener.
                    if (DealRespData.dealLoginData(data)) {

                        BaseDialog.this.dismiss();
                        QuYouSdkConfig.getInstance().getLwFloatMenu().callShowFloat();
                        QuYouSdk.getInstance().getLoginListener().onSuccess(QuYouSdkConfig.getInstance().getUserBean());

                        QuYouSdk.getInstance().startPolling();//启动轮训
                        QuYouSdk.getInstance().getAdsListener().onLoginSuccess();
                    }
                } else if (action.equals("logout")) {
                    BaseDialog.this.dismiss();
                    QuYouSdk.getInstance().logout(scanForActivity(context));

                } else if (action.equals("loginFail")) {
                    BaseDialog.this.dismiss();
                    // The page's data is not passed on; the listener always gets the same fixed
                    // message.
                    QuYouSdk.getInstance().getLoginListener().onFailed("登录失败!");
                } else if (action.equals("loginCancel")) {
                    BaseDialog.this.dismiss();
                    QuYouSdk.getInstance().getLoginListener().onCancel();
                } else if (action.equals("payCancel")) {
                    BaseDialog.this.dismiss();
                    // The pay listener is told before data is parsed. The ads listener is called
                    // only if data is JSON with pullState and gameOrderId:
                    // {"pullState":false,"gameOrderId":"A1"} gives onPayFailed(false, "A1"). A
                    // parse failure is printed and skipped.
                    QuYouSdk.getInstance().getPayListener().onCancel("取消支付!");
                    try {
                        JSONObject json = new JSONObject(data);
                        QuYouSdk.getInstance().getAdsListener().onPayFailed(json.getBoolean("pullState"), json.getString("gameOrderId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("paySuccess")) {
                    BaseDialog.this.dismiss();
                    FLogUtils.getInstance().d("支付成功");
                    // Here the pay listener call sits inside the try. Data that is not JSON, or
                    // that lacks gameOrderId, therefore reaches neither listener. Otherwise both
                    // listeners get the same gameOrderId.
                    try {
                        JSONObject json = new JSONObject(data);
                        QuYouSdk.getInstance().getPayListener().onSuccess("", json.getString("gameOrderId"), "");
                        QuYouSdk.getInstance().getAdsListener().onPaySuccess(json.getString("gameOrderId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("payFail")) {
                    BaseDialog.this.dismiss();
                    // The raw data string goes to the pay listener before any parsing, so it
                    // arrives even when data is not JSON.
                    QuYouSdk.getInstance().getPayListener().onFailed(data, "");
                    try {
                        JSONObject json = new JSONObject(data);
                        QuYouSdk.getInstance().getAdsListener().onPayFailed(json.getBoolean("pullState"), json.getString("gameOrderId"));
                        FLogUtils.getInstance().d("支付失败: " + json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("toast")) {
                    LwToastUtils.init().show(data);
                } else if (action.equals("copy")) {
                    // The confirmation toast shows only when copy reports success.
                    if (LwCommonUtils.copy(data, getContext())) {
                        LwToastUtils.init().show("已复制到粘贴板!");
                    }
                } else if (action.equals("update")) {
                    // data is opened as a URI by whichever app handles ACTION_VIEW for it, and
                    // then the dialog closes.
                    Uri uri = Uri.parse(data);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                    BaseDialog.this.dismiss();
                } else if (action.equals("joinQQun")) {
                    if (!LwCommonUtils.joinQQGroup(data, context)) {
                        LwToastUtils.init().show("未安装手Q或安装的版本不支持！");
                    }
                } else if (action.equals("chatQQ")) {
                    if (!LwCommonUtils.chatQQ(data, context)) {
                        LwToastUtils.init().show("未安装手Q或安装的版本不支持！");
                    }

                } else if (action.equals("openWeiXin")) {

                    // Which of the two toasts shows depends only on the boolean returned by
                    // LwCommonUtils.openWeiXin.
                    if (LwCommonUtils.openWeiXin(data, context)) {
                        LwToastUtils.init().show("已复制到粘贴板，请使用！");
                    } else {
                        LwToastUtils.init().show("您还没有安装微信，请安装后使用！");
                    }
                } else if (action.equals("switchAccount")) {
                    try {
                        // The current user is read before being cleared, so the switch-account
                        // listener receives the account being left. data is stored as the switch
                        // URL. An exception at any step is logged and skips the remaining steps.
                        UserBean previousUser = QuYouSdkConfig.getInstance().getUserBean();
                        QuYouSdkConfig.getInstance().setSwitchAccountUrl(data);
                        QuYouSdkConfig.getInstance().setUserBean(null);//切换账号时清空当前用户
                        QuYouSdkConfig.getInstance().getLwFloatMenu().callHideFloat();//关闭浮点
                        BaseDialog.this.dismiss();
                        QuYouSdk.getInstance().getSwitchAccountListener().onSuccess(previousUser);//切换账号回调
                    } catch (Exception e) {
                        FLogUtils.getInstance().e("切换账号出错:" + e.getMessage());
                    }
                } else if (action.equals("loadUrl")) {
                    try {
                        // data is the base URL; the concat string is appended directly, with no
                        // separator added here.
                        webView.loadUrl(data + HttpParameter.getHttpConcat());
                    } catch (Exception e) {
                        FLogUtils.getInstance().e("加载出错:" + e.getMessage());

                    }
                } else if (action.equals("exit")) {
                    // Leaves the dialog open and only notifies the exit listener.
                    QuYouSdk.getInstance().getExitListener().onSuccess();
                } else if (action.equals("openNotice")) {
                    BaseDialog.this.dismiss();

                    // A new InitDialog is shown only when the notice switch equals 1 and
                    // isShowNoticeToday agrees; otherwise openNotice only closes this dialog.
                    if (QuYouSdkConfig.getInstance().getIsNotice() == 1) { // 顺便在此处打开公告
                        if (LwCommonUtils.isShowNoticeToday()) {
                            new InitDialog(getContext()).show();
                        }
                    }
                } else if (action.equals("register")) {
                    FLogUtils.getInstance().e("web触发register");
                    // Only the ads listener is told; the dialog stays open.
                    QuYouSdk.getInstance().getAdsListener().onRegisterSuccess();//通知广告方
                }
            }
        });
    }

    /**
     * activity的上下文
     *
     * @param context
     * @return
     */
    private static Activity scanForActivity(Context context) {
        // Walks down the ContextWrapper chain through base contexts until it meets an Activity. A
        // ContextThemeWrapper around an Activity yields that Activity, while an application
        // context or null gives null.
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}
