package com.melrono.blend;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 0x7f030000;
        public static final int colorPrimary = 0x7f030001;
        public static final int colorPrimaryDark = 0x7f030002;
        public static final int sj_dark_gray = 0x7f03000f;
        public static final int sj_dark_gray_c = 0x7f030010;
        public static final int sj_gray = 0x7f030011;
        public static final int sjother = 0x7f030012;
        public static final int sjtransparent_background = 0x7f030013;

        private color() {}
    }

    public static final class dimen {
        public static final int dialog_h = 0x7f040007;
        public static final int dialog_w = 0x7f040008;
        public static final int web_w = 0x7f04001c;

        private dimen() {}
    }

    public static final class drawable {
        public static final int blend_bg1 = 0x7f050000;
        public static final int ic_launcher = 0x7f050001;
        public static final int sj_blue_btn_style_1 = 0x7f05000e;
        public static final int sj_btn_bac_1 = 0x7f05000f;
        public static final int sj_comeon = 0x7f050010;
        public static final int sj_dialog = 0x7f050011;
        public static final int sj_gray_btn_style = 0x7f050012;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_ok = 0x7f06000a;
        public static final int btn_reject = 0x7f06000b;
        public static final int close = 0x7f060018;
        public static final int layout_btns = 0x7f060023;
        public static final int layout_title = 0x7f060024;
        public static final int result_url = 0x7f06002e;
        public static final int sj_title = 0x7f060032;
        public static final int sjlogo = 0x7f060033;

        private id() {}
    }

    public static final class layout {
        public static final int blend_notice_main = 0x7f080001;
        public static final int sjwecome = 0x7f080012;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f090000;
        public static final int sj_continue = 0x7f09006a;
        public static final int sj_exit_game = 0x7f09006b;
        public static final int sjapp_name = 0x7f09006c;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f0a0001;
        public static final int Sj_MyDialog = 0x7f0a0002;
        public static final int Sj_Transparent = 0x7f0a0003;
        public static final int Theme_UPPay = 0x7f0a000e;

        private style() {}
    }
}
