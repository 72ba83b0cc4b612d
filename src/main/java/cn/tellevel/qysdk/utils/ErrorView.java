package cn.tellevel.qysdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The view a dialog shows when its page fails to load; the dialog sets the click that retries.
 */
public class ErrorView {
    private final Context context;

    public ErrorView(Context context) {
        this.context = context;
    }

    public View creatErrView() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText("加载失败，点击重试");
        textView.setTextSize(16);
        textView.setTextColor(Color.DKGRAY);
        textView.setBackgroundColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
