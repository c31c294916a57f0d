package com.bytedance.sdk.account.special;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int close_popup_textpage = 2131230849;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_show_dialog = 2131492899;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886143;
        public static final int config_api_error = 2131886240;
        public static final int hours_ago = 2131886609;
        public static final int invoke_api_error = 2131886619;
        public static final int just_now = 2131886621;
        public static final int minutes_ago = 2131886643;
        public static final int sdk_version_params_error = 2131886786;
        public static final int token_host_list_is_not_added = 2131886845;

        private string() {
        }
    }
}
