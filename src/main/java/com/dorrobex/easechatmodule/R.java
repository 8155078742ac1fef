package com.dorrobex.easechatmodule;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130837504;
        public static final int fontProviderAuthority = 2130837505;
        public static final int fontProviderCerts = 2130837506;
        public static final int fontProviderFetchStrategy = 2130837507;
        public static final int fontProviderFetchTimeout = 2130837508;
        public static final int fontProviderPackage = 2130837509;
        public static final int fontProviderQuery = 2130837510;
        public static final int fontStyle = 2130837511;
        public static final int fontWeight = 2130837512;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968576;
        public static final int notification_icon_bg_color = 2130968577;
        public static final int notification_material_background_media_default_color = 2130968578;
        public static final int primary_text_default_material_dark = 2130968579;
        public static final int ripple_material_light = 2130968580;
        public static final int secondary_text_default_material_dark = 2130968581;
        public static final int secondary_text_default_material_light = 2130968582;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034112;
        public static final int compat_button_inset_vertical_material = 2131034113;
        public static final int compat_button_padding_horizontal_material = 2131034114;
        public static final int compat_button_padding_vertical_material = 2131034115;
        public static final int compat_control_corner_material = 2131034116;
        public static final int notification_action_icon_size = 2131034117;
        public static final int notification_action_text_size = 2131034118;
        public static final int notification_big_circle_margin = 2131034119;
        public static final int notification_content_margin_start = 2131034120;
        public static final int notification_large_icon_height = 2131034121;
        public static final int notification_large_icon_width = 2131034122;
        public static final int notification_main_column_padding_top = 2131034123;
        public static final int notification_media_narrow_margin = 2131034124;
        public static final int notification_right_icon_size = 2131034125;
        public static final int notification_right_side_padding_top = 2131034126;
        public static final int notification_small_icon_background_padding = 2131034127;
        public static final int notification_small_icon_size_as_large = 2131034128;
        public static final int notification_subtext_size = 2131034129;
        public static final int notification_top_pad = 2131034130;
        public static final int notification_top_pad_large_text = 2131034131;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099760;
        public static final int notification_bg = 2131099761;
        public static final int notification_bg_low = 2131099762;
        public static final int notification_bg_low_normal = 2131099763;
        public static final int notification_bg_low_pressed = 2131099764;
        public static final int notification_bg_normal = 2131099765;
        public static final int notification_bg_normal_pressed = 2131099766;
        public static final int notification_icon_background = 2131099767;
        public static final int notification_template_icon_bg = 2131099768;
        public static final int notification_template_icon_low_bg = 2131099769;
        public static final int notification_tile_bg = 2131099770;
        public static final int notify_panel_notification_icon_bg = 2131099771;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165184;
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165188;
        public static final int actions = 2131165189;
        public static final int async = 2131165192;
        public static final int blocking = 2131165193;
        public static final int cancel_action = 2131165210;
        public static final int chronometer = 2131165215;
        public static final int em_bigview_TextView = 2131165227;
        public static final int em_bigview_imageView = 2131165228;
        public static final int em_notification_content = 2131165229;
        public static final int em_notification_date = 2131165230;
        public static final int em_notification_icon = 2131165231;
        public static final int em_notification_style = 2131165232;
        public static final int em_notification_title = 2131165233;
        public static final int end_padder = 2131165236;
        public static final int forever = 2131165249;
        public static final int icon = 2131165253;
        public static final int icon_group = 2131165255;
        public static final int info = 2131165266;
        public static final int italic = 2131165269;
        public static final int line1 = 2131165288;
        public static final int line3 = 2131165289;
        public static final int media_actions = 2131165301;
        public static final int normal = 2131165317;
        public static final int notification_background = 2131165319;
        public static final int notification_main_column = 2131165320;
        public static final int notification_main_column_container = 2131165321;
        public static final int right_icon = 2131165336;
        public static final int right_side = 2131165338;
        public static final int status_bar_latest_event_content = 2131165351;
        public static final int text = 2131165354;
        public static final int text2 = 2131165355;
        public static final int time = 2131165356;
        public static final int title = 2131165358;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;

        private integer() {
        }
    }

    public static final class layout {
        public static final int em_simple_notification = 2131296278;
        public static final int notification_action = 2131296303;
        public static final int notification_action_tombstone = 2131296304;
        public static final int notification_media_action = 2131296305;
        public static final int notification_media_cancel_action = 2131296306;
        public static final int notification_template_big_media = 2131296307;
        public static final int notification_template_big_media_custom = 2131296308;
        public static final int notification_template_big_media_narrow = 2131296309;
        public static final int notification_template_big_media_narrow_custom = 2131296310;
        public static final int notification_template_custom_big = 2131296311;
        public static final int notification_template_icon_group = 2131296312;
        public static final int notification_template_lines_media = 2131296313;
        public static final int notification_template_media = 2131296314;
        public static final int notification_template_media_custom = 2131296315;
        public static final int notification_template_part_chronometer = 2131296316;
        public static final int notification_template_part_time = 2131296317;

        private layout() {
        }
    }

    public static final class raw {
        public static final int keep = 2131427328;

        private raw() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131492945;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558401;
        public static final int TextAppearance_Compat_Notification_Info = 2131558402;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558403;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558404;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558405;
        public static final int TextAppearance_Compat_Notification_Media = 2131558406;
        public static final int TextAppearance_Compat_Notification_Time = 2131558407;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558408;
        public static final int TextAppearance_Compat_Notification_Title = 2131558409;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558410;
        public static final int Widget_Compat_NotificationActionContainer = 2131558411;
        public static final int Widget_Compat_NotificationActionText = 2131558412;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510};
        public static final int[] FontFamilyFont = {2130837504, 2130837511, 2130837512};

        private styleable() {
        }
    }
}
