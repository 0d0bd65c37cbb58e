package com.gardavan;

public final class R {

    public static final class styleable {

        public static final int[] AdsAttrs = {
                com.gardavan.R.attr.adSize, com.gardavan.R.attr.adSizes, com.gardavan.R.attr.adUnitId
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

        public static final int[] CircularProgressView = {
                com.gardavan.R.attr.cpv_animAutostart, com.gardavan.R.attr.cpv_animDuration, com.gardavan.R.attr.cpv_animSteps,
                com.gardavan.R.attr.cpv_animSwoopDuration, com.gardavan.R.attr.cpv_animSyncDuration, com.gardavan.R.attr.cpv_color,
                com.gardavan.R.attr.cpv_indeterminate, com.gardavan.R.attr.cpv_maxProgress, com.gardavan.R.attr.cpv_progress,
                com.gardavan.R.attr.cpv_startAngle, com.gardavan.R.attr.cpv_thickness
        };
        public static final int CircularProgressView_cpv_animAutostart = 0;
        public static final int CircularProgressView_cpv_animDuration = 1;
        public static final int CircularProgressView_cpv_animSteps = 2;
        public static final int CircularProgressView_cpv_animSwoopDuration = 3;
        public static final int CircularProgressView_cpv_animSyncDuration = 4;
        public static final int CircularProgressView_cpv_color = 5;
        public static final int CircularProgressView_cpv_indeterminate = 6;
        public static final int CircularProgressView_cpv_maxProgress = 7;
        public static final int CircularProgressView_cpv_progress = 8;
        public static final int CircularProgressView_cpv_startAngle = 9;
        public static final int CircularProgressView_cpv_thickness = 10;

        public static final int[] LoadingImageView = {
                com.gardavan.R.attr.circleCrop, com.gardavan.R.attr.imageAspectRatio,
                com.gardavan.R.attr.imageAspectRatioAdjust
        };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        public static final int[] SignInButton = {
                com.gardavan.R.attr.buttonSize, com.gardavan.R.attr.colorScheme, com.gardavan.R.attr.scopeUris
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class style {

        public static final int Theme_IAPTheme = 0x7f0d0146;
    }

    public static final class string {

        public static final int app_name = 0x7f0c0021;
        public static final int common_google_play_services_enable_button = 0x7f0c0029;
        public static final int common_google_play_services_enable_text = 0x7f0c002a;
        public static final int common_google_play_services_enable_title = 0x7f0c002b;
        public static final int common_google_play_services_install_button = 0x7f0c002c;
        public static final int common_google_play_services_install_title = 0x7f0c002e;
        public static final int common_google_play_services_notification_ticker = 0x7f0c0030;
        public static final int common_google_play_services_unknown_issue = 0x7f0c0031;
        public static final int common_google_play_services_unsupported_text = 0x7f0c0032;
        public static final int common_google_play_services_update_button = 0x7f0c0033;
        public static final int common_google_play_services_update_text = 0x7f0c0034;
        public static final int common_google_play_services_update_title = 0x7f0c0035;
        public static final int common_google_play_services_updating_text = 0x7f0c0036;
        public static final int common_google_play_services_wear_update_text = 0x7f0c0037;
        public static final int common_open_on_phone = 0x7f0c0038;
        public static final int common_signin_button_text = 0x7f0c0039;
        public static final int common_signin_button_text_long = 0x7f0c003a;
    }

    public static final class integer {

        public static final int cpv_default_anim_duration = 0x7f090004;
        public static final int cpv_default_anim_steps = 0x7f090005;
        public static final int cpv_default_anim_swoop_duration = 0x7f090006;
        public static final int cpv_default_anim_sync_duration = 0x7f090007;
        public static final int cpv_default_max_progress = 0x7f090008;
        public static final int cpv_default_progress = 0x7f090009;
        public static final int cpv_default_start_angle = 0x7f09000a;
        public static final int google_play_services_version = 0x7f09000b;
    }

    public static final class id {

        public static final int adjust_height = 0x7f080015;
        public static final int adjust_width = 0x7f080016;
        public static final int auto = 0x7f08001b;
        public static final int cv_id = 0x7f08003a;
        public static final int dark = 0x7f08003b;
        public static final int icon_only = 0x7f080058;
        public static final int light = 0x7f080069;
        public static final int none = 0x7f080082;
        public static final int normal = 0x7f080083;
        public static final int standard = 0x7f0800e4;
        public static final int wide = 0x7f080108;
        public static final int wrap_content = 0x7f08010a;
    }

    public static final class drawable {

        public static final int common_full_open_on_phone = 0x7f07005b;
        public static final int common_google_signin_btn_icon_dark = 0x7f07005c;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f07005d;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f07005e;
        public static final int common_google_signin_btn_icon_light = 0x7f070061;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f070062;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f070063;
        public static final int common_google_signin_btn_text_dark = 0x7f070065;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f070066;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f070067;
        public static final int common_google_signin_btn_text_light = 0x7f07006a;
        public static final int common_google_signin_btn_text_light_focused = 0x7f07006b;
        public static final int common_google_signin_btn_text_light_normal = 0x7f07006c;
    }

    public static final class dimen {

        public static final int cpv_default_thickness = 0x7f060055;
    }

    public static final class color {

        public static final int accent_color = 0x7f050019;
        public static final int common_google_signin_btn_text_dark = 0x7f050036;
        public static final int common_google_signin_btn_text_dark_default = 0x7f050037;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f050038;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f050039;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f05003a;
        public static final int common_google_signin_btn_text_light = 0x7f05003b;
        public static final int common_google_signin_btn_text_light_default = 0x7f05003c;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f05003d;
        public static final int common_google_signin_btn_text_light_focused = 0x7f05003e;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f05003f;
        public static final int cpv_default_color = 0x7f050041;
    }

    public static final class bool {

        public static final int cpv_default_anim_autostart = 0x7f040005;
        public static final int cpv_default_is_indeterminate = 0x7f040006;
        public static final int isTablet = 0x7f040007;
    }

    public static final class attr {

        public static final int adSize = 0x7f030024;
        public static final int adSizes = 0x7f030025;
        public static final int adUnitId = 0x7f030026;
        public static final int buttonSize = 0x7f030042;
        public static final int circleCrop = 0x7f03004f;
        public static final int colorScheme = 0x7f03005d;
        public static final int cpv_animAutostart = 0x7f030071;
        public static final int cpv_animDuration = 0x7f030072;
        public static final int cpv_animSteps = 0x7f030073;
        public static final int cpv_animSwoopDuration = 0x7f030074;
        public static final int cpv_animSyncDuration = 0x7f030075;
        public static final int cpv_color = 0x7f030076;
        public static final int cpv_indeterminate = 0x7f030077;
        public static final int cpv_maxProgress = 0x7f030078;
        public static final int cpv_progress = 0x7f030079;
        public static final int cpv_startAngle = 0x7f03007a;
        public static final int cpv_thickness = 0x7f03007b;
        public static final int imageAspectRatio = 0x7f0300a9;
        public static final int imageAspectRatioAdjust = 0x7f0300aa;
        public static final int scopeUris = 0x7f0300fb;
    }
}
