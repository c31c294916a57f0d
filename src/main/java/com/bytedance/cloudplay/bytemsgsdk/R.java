package com.bytedance.cloudplay.bytemsgsdk;

public final class R {
    private R() {
    }

    public final static class string{
        public final static int app_name = 0x7f12003f;

        private string() {
        }
    }
}
