package com.huawei.icrsdk;

public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f06006d;
        public static final int emui_color_gray_10 = 0x7f06006e;
        public static final int emui_color_gray_7 = 0x7f06006f;

        private color() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 0x7f0900d4;
        public static final int mlkit_camera_auto_focus = 0x7f090168;
        public static final int mlkit_camera_ha_quit = 0x7f090169;
        public static final int mlkit_camera_picture_ha_begin = 0x7f09016a;
        public static final int mlkit_camera_picture_ha_end = 0x7f09016b;
        public static final int mlkit_camera_preview_ha_begin = 0x7f09016c;
        public static final int mlkit_camera_preview_ha_end = 0x7f09016d;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c0023;

        private layout() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 0x7f0f00f8;
        public static final int hms_bindfaildlg_message = 0x7f0f00f9;
        public static final int hms_bindfaildlg_title = 0x7f0f00fa;
        public static final int hms_confirm = 0x7f0f00fb;
        public static final int hms_is_spoof = 0x7f0f00fc;
        public static final int hms_spoof_hints = 0x7f0f00fd;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f1000e4;

        private style() {
        }
    }

    private R() {
    }
}
