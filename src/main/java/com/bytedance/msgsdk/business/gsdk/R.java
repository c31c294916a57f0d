package com.bytedance.msgsdk.business.gsdk;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int event_log = 2131296561;
        public static final int floating_back = 2131296586;
        public static final int get_message_log = 2131296594;
        public static final int log_show = 2131296706;
        public static final int send_message_log = 2131296951;
        public static final int total_log = 2131297088;
        public static final int tv_data = 2131297126;
        public static final int tv_log = 2131297136;
        public static final int tv_time = 2131297149;
        public static final int tv_type = 2131297153;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_debug_panel = 2131492895;
        public static final int item_log = 2131492975;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int floating_back = 2131623940;
        public static final int floating_icon = 2131623941;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886143;
    }
}
