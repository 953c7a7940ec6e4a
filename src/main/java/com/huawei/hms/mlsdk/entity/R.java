package com.huawei.hms.mlsdk.entity;

/**
 * Separate R class
 *
 */
public final class R {
    private R() {
    }

    /**
     * Separate String value class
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
        public static final int
                AUTHENTICATION = 2131689472,
                DB = 2131689473,
                DICTIONARIES = 2131689474,
                FILE = 2131689492,
                FLOW = 2131689493,
                INCORRECT = 2131689495,
                INTERNAL = 2131689496,
                INVOKE = 2131689497,
                LANGUAGE = 2131689500,
                SECONDWORD = 2131689507,
                SEGMENTATION = 2131689508,
                THIRD = 2131689510,
                WORD = 2131689512;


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
