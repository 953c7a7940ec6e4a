package com.huawei.hms.mlkit.ocr;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 2131099757;
        public static final int emui_color_gray_10 = 2131099758;
        public static final int emui_color_gray_7 = 2131099759;
    }

    public static final class id {
        private id() {
        }

        public static final int enable_service_text = 2131296468;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_endisable_service = 2131492899;
    }

    public static final class string {
        private string() {
        }

        public static final int hms_apk_not_installed_hints = 2131689720;
        public static final int hms_bindfaildlg_message = 2131689721;
        public static final int hms_bindfaildlg_title = 2131689722;
        public static final int hms_confirm = 2131689723;
        public static final int hms_is_spoof = 2131689724;
        public static final int hms_spoof_hints = 2131689725;
    }

    public static final class style {
        private style() {
        }

        public static final int Base_Translucent = 2131755236;
    }
}
