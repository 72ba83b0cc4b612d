package cn.tellevel.qysdk.utils;

import android.os.Handler;
import android.os.Looper;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.http.HttpRespListener;
import cn.tellevel.qysdk.http.HttpUtils;

/**
 * Status heartbeat: while a user is logged in, posts the common parameters to
 * getUpDateStatusUrl() at once and then every INTERVAL ms. Ticks run on the main looper.
 */
public class PollingThread {
    private static final long INTERVAL = 30_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean polling = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!polling) {
                return;
            }
            // 用户退出后停止心跳
            if (QuYouSdkConfig.getInstance().getUserBean() == null) {
                stopPolling();
                return;
            }
            HttpUtils.getInstance().post(QuYouSdkConfig.getInstance().getUpDateStatusUrl(),
                    HttpParameter.commonParameter(), new HttpRespListener() {
                        @Override
                        public void onFail(String error) {
                            FLogUtils.getInstance().e("心跳上报失败:" + error);
                        }

                        @Override
                        public boolean onSuccess(String result) {
                            FLogUtils.getInstance().d("心跳上报:" + result);
                            return false;
                        }
                    });
            handler.postDelayed(this, INTERVAL);
        }
    };

    /**
     * Restarts the schedule when already polling, so there is never more than one pending tick.
     */
    public void startPolling() {
        handler.removeCallbacks(tick);
        polling = true;
        handler.post(tick);
    }

    public void stopPolling() {
        polling = false;
        handler.removeCallbacks(tick);
    }

    public boolean getPlollingState() {
        return polling;
    }
}
