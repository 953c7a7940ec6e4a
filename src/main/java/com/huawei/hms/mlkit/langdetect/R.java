package com.huawei.hms.mlkit.langdetect;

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

    public static final class drawable {
        private drawable() {
        }

        public static final int mlkit_apk = 2131230929;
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

        public static final int ERROR_MESSAGE_AUTHENTICATION_REQUIRED = 2131689475;
        public static final int ERROR_MESSAGE_CLOUD_EMPTY = 2131689476;
        public static final int ERROR_MESSAGE_CREDIT_GRACE = 2131689477;
        public static final int ERROR_MESSAGE_EMPTY = 2131689478;
        public static final int ERROR_MESSAGE_INCORRECT_PARAMETER = 2131689479;
        public static final int ERROR_MESSAGE_INTERNAL_ERROR = 2131689480;
        public static final int ERROR_MESSAGE_INVOKE_FAIL = 2131689481;
        public static final int ERROR_MESSAGE_IS_MAX_LENGTH = 2131689482;
        public static final int ERROR_MESSAGE_LANGUAGE_SUPPORTED = 2131689483;
        public static final int ERROR_MESSAGE_MAXIMUM = 2131689484;
        public static final int ERROR_MESSAGE_MAX_LENGTH = 2131689485;
        public static final int ERROR_MESSAGE_PARAMETER = 2131689486;
        public static final int ERROR_MESSAGE_QUOTA_UP = 2131689487;
        public static final int ERROR_MESSAGE_QUOTA_UPGRADE = 2131689488;
        public static final int ERROR_MESSAGE_QUOTA_UP_ON = 2131689489;
        public static final int ERROR_MESSAGE_SUBSCRIBE_FIRST = 2131689490;
        public static final int ERROR_MESSAGE_TRANSLATED_REACHED = 2131689491;
        public static final int app_name = 2131689577;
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
