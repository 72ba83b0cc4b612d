package com.zenrotor.huounion.guopang;

public final class R {

    public static final class attr {
        public static final int progress_reached_bar_height = 2130837689;
        public static final int progress_reached_color = 2130837690;
        public static final int progress_text_color = 2130837691;
        public static final int progress_text_offset = 2130837692;
        public static final int progress_text_size = 2130837693;
        public static final int progress_text_visibility = 2130837694;
        public static final int progress_unreached_bar_height = 2130837695;
        public static final int progress_unreached_color = 2130837696;
    }

    public static final class drawable {
        public static final int huo_sdk_ttw_loading = 2131099735;
        public static final int huo_sdk_ttw_quilogin_bg = 2131099736;
        public static final int huo_sdk_update_bg = 2131099737;
        public static final int zenrotor_uc_update = 2131099738;
    }

    public static final class id {
        public static final int huo_sdk_btn_cancel = 2131165279;
        public static final int huo_sdk_btn_confirm = 2131165280;
        public static final int huo_sdk_iv_circle = 2131165281;
        public static final int huo_sdk_mid_line = 2131165282;
        public static final int huo_sdk_pb_down = 2131165283;
        public static final int huo_sdk_tv_downContent = 2131165284;
        public static final int huo_sdk_tv_msg = 2131165285;
        public static final int huo_sdk_tv_updateContent = 2131165286;
        public static final int huo_sdk_tv_updateDesc = 2131165287;
        public static final int huo_sdk_tv_updateTitle = 2131165288;
        public static final int huo_sdk_up_line = 2131165289;
        public static final int huo_sdk_update_root = 2131165290;
        public static final int invisible = 2131165397;
        public static final int ll_btn_root = 2131165403;
        public static final int visible = 2131165478;
    }

    public static final class layout {
        public static final int huo_sdk_activity_update = 2131296288;
        public static final int huo_sdk_dialog_loading = 2131296289;
    }

    public static final class style {
        public static final int huo_sdk_customDialog = 2131493219;
    }

    public static final class styleable {
        public static final int HorizontalProgressBarWithNumber_progress_reached_bar_height = 0;
        public static final int HorizontalProgressBarWithNumber_progress_reached_color = 1;
        public static final int HorizontalProgressBarWithNumber_progress_text_color = 2;
        public static final int HorizontalProgressBarWithNumber_progress_text_offset = 3;
        public static final int HorizontalProgressBarWithNumber_progress_text_size = 4;
        public static final int HorizontalProgressBarWithNumber_progress_text_visibility = 5;
        public static final int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 6;
        public static final int HorizontalProgressBarWithNumber_progress_unreached_color = 7;
        public static final int[] HorizontalProgressBarWithNumber = {R.attr.progress_reached_bar_height, R.attr.progress_reached_color, R.attr.progress_text_color, R.attr.progress_text_offset, R.attr.progress_text_size, R.attr.progress_text_visibility, R.attr.progress_unreached_bar_height, R.attr.progress_unreached_color};
    }
}
