package com.galbedor.ssr;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 0x7f010000;
        public static int colorPrimary = 0x7f010001;
        public static int colorPrimaryDark = 0x7f010002;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 0x7f020000;
        public static int layabox = 0x7f020001;
        public static int lw_logo = 0x7f020002;
        public static int lyyq_bg_shape_gradual_black = 0x7f020003;
        public static int lyyq_btn_shape_orange_line = 0x7f020004;
        public static int lyyq_btn_shape_orange_radian = 0x7f020005;
        public static int lyyq_btn_shape_orange_radian_deep = 0x7f020006;
        public static int lyyq_floatmsg_left = 0x7f020007;
        public static int lyyq_floatmsg_right = 0x7f020008;
        public static int lyyq_floatwindow_shake = 0x7f020009;
        public static int lyyq_floatwindow_shake_1 = 0x7f02000a;
        public static int lyyq_floatwindow_shake_2 = 0x7f02000b;
        public static int lyyq_hidefloat_orange_icon = 0x7f02000c;
        public static int lyyq_hidefloat_white_icon = 0x7f02000d;
        public static int lyyq_selector_float_hint_cancel = 0x7f02000e;
        public static int lyyq_selector_float_hint_confirm = 0x7f02000f;
        public static int qk_game_load01 = 0x7f020010;
        public static int qk_game_load02 = 0x7f020011;
        public static int qk_game_load03 = 0x7f020012;
        public static int qk_game_load04 = 0x7f020013;
        public static int qk_game_load05 = 0x7f020014;
        public static int qk_game_load06 = 0x7f020015;
        public static int qk_game_load07 = 0x7f020016;
        public static int qk_game_load08 = 0x7f020017;
        public static int qk_game_loadbg = 0x7f020018;
        public static int qk_game_loading = 0x7f020019;
        public static int splash_l = 0x7f02001a;
        public static int splash_p = 0x7f02001b;

        private drawable() {
        }
    }

    public static final class id {
        public static int adContainer = 0x7f030000;
        public static int bg = 0x7f030001;
        public static int btn_opengame = 0x7f030002;
        public static int layout = 0x7f030003;
        public static int loginBt = 0x7f030004;
        public static int logoView = 0x7f030005;
        public static int lyyq_float_hide_confirm_view = 0x7f030006;
        public static int lyyq_float_hint_anim = 0x7f030007;
        public static int lyyq_float_hint_cancel = 0x7f030008;
        public static int lyyq_float_hint_confirm = 0x7f030009;
        public static int lyyq_float_hint_tv = 0x7f03000a;
        public static int lyyq_float_image = 0x7f03000b;
        public static int lyyq_float_msg_left = 0x7f03000c;
        public static int lyyq_float_msg_right = 0x7f03000d;
        public static int lyyq_float_msgview_left = 0x7f03000e;
        public static int lyyq_float_msgview_right = 0x7f03000f;
        public static int lyyq_hideView_close = 0x7f030010;
        public static int lyyq_hideView_rl = 0x7f030011;
        public static int lyyq_hideView_text = 0x7f030012;
        public static int qk_img_loading = 0x7f030013;
        public static int spl = 0x7f030014;
        public static int tipsView = 0x7f030015;
        public static int yzx_spl = 0x7f030016;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_splash_yzx = 0x7f040000;
        public static int cymain = 0x7f040001;
        public static int hostdemo_main = 0x7f040002;
        public static int lyyq_float_hide_confirm = 0x7f040003;
        public static int lyyq_float_hidetipsview = 0x7f040004;
        public static int lyyq_float_view = 0x7f040005;
        public static int progress = 0x7f040006;
        public static int qk_game_view_loading = 0x7f040007;
        public static int splash_dialog = 0x7f040008;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f050000;

        private mipmap() {
        }
    }

    public static final class string {
        public static int alert_dialog_title = 0x7f060000;
        public static int app_name = 0x7f060001;
        public static int com_game_channel = 0x7f060002;
        public static int com_game_chat_id = 0x7f060003;
        public static int com_game_name = 0x7f060004;
        public static int com_game_pvc = 0x7f060005;
        public static int com_game_token = 0x7f060006;
        public static int com_game_version = 0x7f060007;
        public static int com_pakage_num = 0x7f060008;
        public static int domain_host = 0x7f060009;
        public static int on_back_pressed = 0x7f06000a;
        public static int pgame_sdk_error_default = 0x7f06000b;
        public static int qy_game_id = 0x7f06000c;

        private string() {
        }
    }

    public static final class style {
        public static int NoTitle_FullScreen = 0x7f070000;
        public static int Splash = 0x7f070001;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 0x7f080000;

        private xml() {
        }
    }
}
