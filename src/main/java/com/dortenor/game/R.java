package com.dortenor.game;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int facebook_app_id = 2131886254;

        public static final int facebook_token_id = 2131886255;

        public static final int fb_login_protocol_scheme = 2131886256;

        public static final int game_services_app_id = 2131886268;
    }

    public static final class style {

        private style() {
        }

        public static final int BaseUnityTheme = 2131951852;
    }

    public static final class xml {

        private xml() {
        }

        public static final int network_security_config = 2132082694;
    }

}
