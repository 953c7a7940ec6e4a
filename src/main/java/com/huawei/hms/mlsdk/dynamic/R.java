package com.huawei.hms.mlsdk.dynamic;

/**
 * Separate R class
 *
 */
public final class R {
    private R() {
    }

    /**
     * Separate string value class
     *
     */
    public static final class string {
        private string() {
        }

        public static final int
                app_name = 2131689577,
                hms_bindfaildlg_message = 2131689721,
                hms_bindfaildlg_title = 2131689722,
                hms_confirm = 2131689723;
    }

    /**
     * Separate color value class
     *
     */
    public static final class color {
        private color() {
        }

        public static final int
                emui_color_gray_1 = 2131099757,
                emui_color_gray_10 = 2131099758,
                emui_color_gray_7 = 2131099759;
    }

    /**
     * Separate dimens value class
     *
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int
                margin_l = 2131165365,
                margin_m = 2131165366;
    }

    /**
     * Separate layout value class
     *
     */
    public static final class layout {
        private layout() {
        }

        public static final int
       		activity_endisable_service = 2131492899;
    }

    /**
     * Separate id value class
     *
     */

    public static final class id {
        private id() {
        }

        public static final int
                enable_service_text = 2131296468;
    }
}
