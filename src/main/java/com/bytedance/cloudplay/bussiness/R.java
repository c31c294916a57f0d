package com.bytedance.cloudplay.bussiness;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int event_log = 0x7f090131;
        public static final int floating_back = 0x7f09014a;
        public static final int get_message_log = 0x7f090152;
        public static final int log_show = 0x7f0901c2;
        public static final int send_message_log = 0x7f0902b7;
        public static final int total_log = 0x7f090340;
        public static final int tv_data = 0x7f090366;
        public static final int tv_log = 0x7f090370;
        public static final int tv_time = 0x7f09037d;
        public static final int tv_type = 0x7f090381;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_debug_panel = 0x7f0c001f;
        public static final int item_log = 0x7f0c006f;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int floating_back = 0x7f0e0004;
        public static final int floating_icon = 0x7f0e0005;
    }

}
