package cn.tellevel.qysdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import cn.tellevel.qysdk.dialogs.MenuDialog;

/**
 * The SDK's float ball on the activity's content, at the left middle of the screen. Tapping the ball
 * opens the user menu; a message bubble beside it shows a push title and opens its link.
 */
public class LwFloatMenu {
    private final Activity activity;
    private final View floatView;
    private final ImageView floatImage;
    private final TextView floatMsg;

    public LwFloatMenu(Activity activity) {
        this.activity = activity;
        floatView = LayoutInflater.from(activity).inflate(LwResUtils.getLayoutRes("lyyq_float_view"), null);
        floatImage = floatView.findViewById(LwResUtils.getIdRes("lyyq_float_image"));
        floatMsg = floatView.findViewById(LwResUtils.getIdRes("lyyq_float_msg_right"));
        floatImage.setOnClickListener(v -> new MenuDialog(activity).show());
    }

    /**
     * Puts the ball on the activity's content (once).
     */
    public void callShowFloat() {
        if (floatView.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        floatView.setVisibility(View.VISIBLE);
        floatView.bringToFront();
    }

    /**
     * Takes the ball and its bubble off the screen.
     */
    public void callHideFloat() {
        floatMsg.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) floatView.getParent();
        if (parent != null) {
            parent.removeView(floatView);
        }
    }

    /**
     * Shows the ball with a bubble holding title (and the logo at logoUrl, when given); tapping the
     * bubble hides it and opens jumpUrl.
     */
    public void callShowFloatMsg(String logoUrl, String title, final String jumpUrl) {
        callShowFloat();
        floatMsg.setText(title);
        floatMsg.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        floatMsg.setVisibility(View.VISIBLE);
        floatMsg.setOnClickListener(v -> {
            floatMsg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(jumpUrl)) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
                } catch (ActivityNotFoundException e) {
                    FLogUtils.getInstance().e("无法打开:" + jumpUrl);
                }
            }
        });
        if (!TextUtils.isEmpty(logoUrl)) {
            loadLogo(logoUrl);
        }
    }

    private void loadLogo(final String logoUrl) {
        new Thread(() -> {
            try (InputStream in = new URL(logoUrl).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    floatMsg.post(() -> floatMsg.setCompoundDrawablesWithIntrinsicBounds(
                            new BitmapDrawable(activity.getResources(), bitmap), null, null, null));
                }
            } catch (Exception e) {
                FLogUtils.getInstance().e("浮窗消息图标加载失败:" + e.getMessage());
            }
        }).start();
    }
}
