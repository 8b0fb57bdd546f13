package com.google.android.gms.ads.impl;

public final class R {

    public static final class drawable {
        public static final int admob_close_button_black_circle_white_cross = 2131165274;
        public static final int admob_close_button_white_circle_black_cross = 2131165275;
        public static final int admob_close_button_white_cross = 2131165276;
        public static final int offline_dialog_background = 2131165396;
        public static final int offline_dialog_default_icon_42dp = 2131165397;

        private drawable() {
        }
    }

    public static final class id {
        public static final int offline_dialog_advertiser_name = 2131230964;
        public static final int offline_dialog_image = 2131230965;
        public static final int offline_dialog_text = 2131230966;

        private id() {
        }
    }

    public static final class layout {
        public static final int offline_ads_dialog = 2131427415;

        private layout() {
        }
    }

    public static final class string {
        public static final int native_body = 2131689577;
        public static final int native_headline = 2131689578;
        public static final int native_media_view = 2131689579;
        public static final int notifications_permission_confirm = 2131689580;
        public static final int notifications_permission_decline = 2131689581;
        public static final int notifications_permission_title = 2131689582;
        public static final int offline_dialog_image_description = 2131689583;
        public static final int offline_dialog_text = 2131689584;
        public static final int offline_notification_title = 2131689585;
        public static final int offline_notification_title_with_advertiser = 2131689586;
        public static final int offline_opt_in_confirm = 2131689587;
        public static final int offline_opt_in_decline = 2131689588;
        public static final int offline_opt_in_message = 2131689589;
        public static final int offline_opt_in_title = 2131689590;
        public static final int s1 = 2131689592;
        public static final int s2 = 2131689593;
        public static final int s3 = 2131689594;
        public static final int s4 = 2131689595;
        public static final int s5 = 2131689596;
        public static final int s6 = 2131689597;
        public static final int s7 = 2131689598;
        public static final int watermark_label_prefix = 2131689601;

        private string() {
        }
    }

    private R() {
    }
}
