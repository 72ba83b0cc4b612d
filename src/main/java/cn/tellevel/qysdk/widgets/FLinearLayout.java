package cn.tellevel.qysdk.widgets;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The root layout of the SDK's dialogs.
 */
public class FLinearLayout extends LinearLayout {
    public FLinearLayout(Context context) {
        super(context);
    }
}
