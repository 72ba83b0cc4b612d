package cn.tellevel.qysdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int lyyq_bg_shape_gradual_black = 2131099810;//渐变透明背景
        public static final int lyyq_btn_shape_orange_line = 2131099811;//主色调线框圆角背景
        public static final int lyyq_btn_shape_orange_radian = 2131099812;//主色调背景
        public static final int lyyq_btn_shape_orange_radian_deep = 2131099813;//主色调
        public static final int lyyq_floatmsg_left = 2131099814;
        public static final int lyyq_floatmsg_right = 2131099815;
        public static final int lyyq_floatwindow_shake = 2131099816;//浮窗抖动
        public static final int lyyq_floatwindow_shake_1 = 2131099817;
        public static final int lyyq_floatwindow_shake_2 = 2131099818;
        public static final int lyyq_hidefloat_orange_icon = 2131099819;
        public static final int lyyq_hidefloat_white_icon = 2131099820;
        //图片选择器
        public static final int lyyq_selector_float_hint_cancel = 2131099821;
        public static final int lyyq_selector_float_hint_confirm = 2131099822;
        public static final int yq_logo = 2131099837;

        private drawable() {
        }
    }

    public static final class id {
        public static final int lyyq_float_hide_confirm_view = 2131165410;
        public static final int lyyq_float_hint_anim = 2131165411;//跳动的文字
        public static final int lyyq_float_hint_cancel = 2131165412;
        public static final int lyyq_float_hint_confirm = 2131165413;
        public static final int lyyq_float_hint_tv = 2131165414;
        public static final int lyyq_float_image = 2131165415;
        public static final int lyyq_float_msg_left = 2131165416;
        public static final int lyyq_float_msg_right = 2131165417;
        public static final int lyyq_float_msgview_left = 2131165418;
        public static final int lyyq_float_msgview_right = 2131165419;
        public static final int lyyq_hideView_close = 2131165420;
        public static final int lyyq_hideView_rl = 2131165421;
        public static final int lyyq_hideView_text = 2131165422;

        private id() {
        }
    }

    public static final class layout {
        public static final int lyyq_float_hide_confirm = 2131296316;
        public static final int lyyq_float_hidetipsview = 2131296317;
        public static final int lyyq_float_view = 2131296318;

        private layout() {
        }
    }

    public static final class style {
        public static final int lw_dialog_style = 2131493222;

        private style() {
        }
    }
}
