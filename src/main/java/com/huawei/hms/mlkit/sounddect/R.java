package com.huawei.hms.mlkit.sounddect;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int emui_color_gray_1 =  0x7f06006d;
        public static final int emui_color_gray_10 =  0x7f06006e;
        public static final int emui_color_gray_7 =  0x7f06006f;
        private color() {
        }
    }
    public static final class dimen {
        public static final int margin_l = 0x7f0700b5 ;
        public static final int margin_m = 0x7f0700b6 ;
        private dimen() {
        }
    }
    public static final class id {
        public static final int enable_service_text = 0x7f0900d4 ;
        private id() {
        }
    }
    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c0023 ;
        private layout() {
        }
    }
    public static final class string {
        public static final int app_name =  0x7f0f0069;
        public static final int hms_apk_not_installed_hints =  0x7f0f00f8;
        public static final int hms_bindfaildlg_message =  0x7f0f00f9;
        public static final int hms_bindfaildlg_title =  0x7f0f00fa;
        public static final int hms_confirm =  0x7f0f00fb;
        public static final int hms_is_spoof =  0x7f0f00fc;
        public static final int hms_spoof_hints =  0x7f0f00fd;
        private string() {
        }
    }
    public static final class style {
        public static final int Base_Translucent = 0x7f1000e4 ;
        private style() {
        }
    }
}
