package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.dialogs.BaseDialog;
import cn.tellevel.qysdk.http.HttpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Plays the game's script and the user against the demo running under Robolectric: the start reads
 * its lines from standard input, and the tests hand it theirs.
 */
public class DemoDriver {
    public final SdkServer server;
    public final ActivityController<CYMainActivity> controller;
    /**
     * The start prints what each line did and lets the main looper's clock follow real time; the
     * tests read what happened and move the clock themselves.
     */
    public boolean report;
    private long clock = System.currentTimeMillis();
    private static final List<String> FRAMEWORK_TAGS = List.of("LifecycleMonitor", "OverlayConfig", "WindowOnBackDispatcher");
    private int logsSeen;
    private android.widget.Toast lastToast;
    private final CountingExecutor requests;

    /**
     * Starts the server stand-in on a free loopback port, points the SDK at it and lets Robolectric
     * create the activity from the manifest.
     */
    public DemoDriver(SdkServer server) throws java.io.IOException, ReflectiveOperationException {
        this.server = server;
        requests = countRequests();
        server.start(0);
        QuYouSdkConfig.getInstance().setBaseUrl(server.url("/init"));
        QuYouSdkConfig.getInstance().setCrashLoggerServerUrl(server.url("/crash"));
        controller = Robolectric.buildActivity(CYMainActivity.class).setup();
        settle();
    }

    public CYMainActivity activity() {
        return controller.get();
    }

    /**
     * Runs one typed line and then lets the main looper and the pending requests finish.
     */
    public void run(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "page":
                String[] pageParts = rest.split("\\s+", 2);
                callPage(pageParts[0], pageParts.length > 1 ? pageParts[1] : "");
                break;
            case "click":
                click(rest);
                break;
            case "grant":
                answerPermissions(true);
                break;
            case "deny":
                answerPermissions(false);
                break;
            case "crash":
                Thread thread = new Thread(() -> {
                    throw new IllegalStateException("crash typed into the start");
                });
                thread.start();
                thread.join();
                break;
            default:
                callBridge(parts[0], rest);
        }
        settle();
    }

    /**
     * Calls a static JSBridge method by name, as the engine does.
     */
    private void callBridge(String name, String argument) throws Exception {
        for (Method method : JSBridge.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == (argument.isEmpty() ? 0 : 1)) {
                Object result = method.invoke(null, argument.isEmpty() ? new Object[0] : new Object[]{convert(method.getParameterTypes()[0], argument)});
                if (result != null && report) {
                    System.out.println("[bridge] " + name + " -> " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no JSBridge method " + name);
    }

    private static Object convert(Class<?> type, String value) {
        if (type == long.class) return Long.parseLong(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /**
     * Calls a ws_android method of the SDK dialog on top, as its page's script does. With several
     * parameters the words fill them in order and the last one takes the rest of the line.
     */
    public Object callPage(String name, String args) throws Exception {
        Object bridge = shadowOf(topWebView()).getJavascriptInterface("ws_android");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                int count = method.getParameterCount();
                Object[] values = count == 0 ? new Object[0] : args.split("\\s+", count);
                Object result = method.invoke(bridge, values);
                if (result != null && report) {
                    System.out.println("[page] " + name + " -> " + result);
                }
                return result;
            }
        }
        throw new IllegalArgumentException("no ws_android method " + name);
    }

    public BaseDialog topSdkDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof BaseDialog) || !dialog.isShowing()) {
            throw new IllegalStateException("no SDK dialog on top");
        }
        return (BaseDialog) dialog;
    }

    public boolean topSdkDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof BaseDialog && dialog.isShowing();
    }

    public WebView topWebView() {
        return (WebView) find(topSdkDialog().getWindow().getDecorView(), view -> view instanceof WebView);
    }

    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the button with this text on the alert dialog on top; with no such dialog, the view of
     * the activity whose id name or text this is (the float ball is lyyq_float_image).
     */
    public void click(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        int id = ResUtil.getId(activity(), text);
        View view = find(activity().getWindow().getDecorView(), candidate -> id != 0 && candidate.getId() == id
                || candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
        if (view == null) {
            throw new IllegalStateException("nothing to click named " + text);
        }
        view.performClick();
    }

    /**
     * Answers the SDK's pending permission request, as the system's permission screen does.
     */
    public void answerPermissions(boolean grant) {
        Fragment fragment = activity().getFragmentManager().findFragmentByTag("qy_permission_fragment");
        String[] names = shadowOf(activity()).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(activity().getApplication()).grantPermissions(names);
        }
        fragment.onRequestPermissionsResult(1001, names, results);
    }

    /**
     * A cached pool with the sizes and threads of the SDK's own executor, counting the requests that
     * the SDK has started and whose answer is not yet handed to the main looper.
     */
    private static class CountingExecutor extends ThreadPoolExecutor {
        final AtomicInteger unanswered = new AtomicInteger();

        CountingExecutor(ThreadPoolExecutor sdkExecutor) {
            super(sdkExecutor.getCorePoolSize(), sdkExecutor.getMaximumPoolSize(), sdkExecutor.getKeepAliveTime(TimeUnit.SECONDS),
                    TimeUnit.SECONDS, new SynchronousQueue<>(), sdkExecutor.getThreadFactory());
        }

        @Override
        public void execute(Runnable task) {
            unanswered.incrementAndGet();
            super.execute(task);
        }

        @Override
        protected void afterExecute(Runnable task, Throwable thrown) {
            unanswered.decrementAndGet();
        }
    }

    /**
     * Puts a CountingExecutor in HttpUtils' place, once: the singleton outlives a test.
     */
    private static CountingExecutor countRequests() throws ReflectiveOperationException {
        Field field = HttpUtils.class.getDeclaredField("executor");
        field.setAccessible(true);
        Object executor = field.get(HttpUtils.getInstance());
        if (!(executor instanceof CountingExecutor)) {
            executor = new CountingExecutor((ThreadPoolExecutor) executor);
            field.set(HttpUtils.getInstance(), executor);
        }
        return (CountingExecutor) executor;
    }

    /**
     * Idles the main looper until every request that the SDK started is answered and its answer has
     * run there, and nothing new arrives; then prints what was logged, the toast, and the dialog on
     * top. HttpUtils' timeouts end every request, so the wait for answers ends too.
     */
    public void settle() {
        int quiet = 0;
        for (int round = 0; round < 100 && quiet < 3; round++) {
            if (report) {
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
                clock = now;
            }
            shadowOf(Looper.getMainLooper()).idle();
            int handled = server.handled().size();
            try {
                do {
                    Thread.sleep(30);
                } while (requests.unanswered.get() > 0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = handled == server.handled().size() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        if (report) {
            report();
        }
    }

    private void report() {
        List<ShadowLog.LogItem> logs = new ArrayList<>(ShadowLog.getLogs());
        for (int i = logsSeen; i < logs.size(); i++) {
            if (FRAMEWORK_TAGS.contains(logs.get(i).tag)) continue;
            System.out.println("[log] " + logs.get(i).tag + ": " + logs.get(i).msg);
        }
        logsSeen = logs.size();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        for (Intent started = shadowOf(activity()).getNextStartedActivity(); started != null;
                started = shadowOf(activity()).getNextStartedActivity()) {
            System.out.println("[started] " + started.getAction() + " " + started.getDataString());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof BaseDialog) {
                System.out.println("[dialog] " + dialog.getClass().getSimpleName() + " " + shadowOf(topWebView()).getLastLoadedUrl());
            } else if (dialog instanceof AlertDialog) {
                System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
    }
}
