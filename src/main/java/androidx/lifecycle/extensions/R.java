package androidx.lifecycle.extensions;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int fragment_close_enter = 2130772000;
        public static final int fragment_close_exit = 2130772001;
        public static final int fragment_fade_enter = 2130772002;
        public static final int fragment_fade_exit = 2130772003;
        public static final int fragment_fast_out_extra_slow_in = 2130772004;
        public static final int fragment_open_enter = 2130772005;
        public static final int fragment_open_exit = 2130772006;
    }

    public static final class attr {
        private attr() {
        }

        public static final int alpha = 2130968618;
        public static final int font = 2130968874;
        public static final int fontProviderAuthority = 2130968876;
        public static final int fontProviderCerts = 2130968877;
        public static final int fontProviderFetchStrategy = 2130968878;
        public static final int fontProviderFetchTimeout = 2130968879;
        public static final int fontProviderPackage = 2130968880;
        public static final int fontProviderQuery = 2130968881;
        public static final int fontStyle = 2130968882;
        public static final int fontVariationSettings = 2130968883;
        public static final int fontWeight = 2130968884;
        public static final int ttcIndex = 2130969215;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099814;
        public static final int notification_icon_bg_color = 2131099815;
        public static final int ripple_material_light = 2131100197;
        public static final int secondary_text_default_material_light = 2131100199;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165285;
        public static final int compat_button_inset_vertical_material = 2131165286;
        public static final int compat_button_padding_horizontal_material = 2131165287;
        public static final int compat_button_padding_vertical_material = 2131165288;
        public static final int compat_control_corner_material = 2131165289;
        public static final int compat_notification_large_icon_max_height = 2131165290;
        public static final int compat_notification_large_icon_max_width = 2131165291;
        public static final int notification_action_icon_size = 2131165406;
        public static final int notification_action_text_size = 2131165407;
        public static final int notification_big_circle_margin = 2131165408;
        public static final int notification_content_margin_start = 2131165409;
        public static final int notification_large_icon_height = 2131165410;
        public static final int notification_large_icon_width = 2131165411;
        public static final int notification_main_column_padding_top = 2131165412;
        public static final int notification_media_narrow_margin = 2131165413;
        public static final int notification_right_icon_size = 2131165414;
        public static final int notification_right_side_padding_top = 2131165415;
        public static final int notification_small_icon_background_padding = 2131165416;
        public static final int notification_small_icon_size_as_large = 2131165417;
        public static final int notification_subtext_size = 2131165418;
        public static final int notification_top_pad = 2131165419;
        public static final int notification_top_pad_large_text = 2131165420;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131230975;
        public static final int notification_bg = 2131230976;
        public static final int notification_bg_low = 2131230977;
        public static final int notification_bg_low_normal = 2131230978;
        public static final int notification_bg_low_pressed = 2131230979;
        public static final int notification_bg_normal = 2131230980;
        public static final int notification_bg_normal_pressed = 2131230981;
        public static final int notification_icon_background = 2131230982;
        public static final int notification_template_icon_bg = 2131230983;
        public static final int notification_template_icon_low_bg = 2131230984;
        public static final int notification_tile_bg = 2131230985;
        public static final int notify_panel_notification_icon_bg = 2131230986;
    }

    public static final class id {
        private id() {
        }

        public static final int accessibility_action_clickable_span = 2131361801;
        public static final int accessibility_custom_action_0 = 2131361802;
        public static final int accessibility_custom_action_1 = 2131361803;
        public static final int accessibility_custom_action_10 = 2131361804;
        public static final int accessibility_custom_action_11 = 2131361805;
        public static final int accessibility_custom_action_12 = 2131361806;
        public static final int accessibility_custom_action_13 = 2131361807;
        public static final int accessibility_custom_action_14 = 2131361808;
        public static final int accessibility_custom_action_15 = 2131361809;
        public static final int accessibility_custom_action_16 = 2131361810;
        public static final int accessibility_custom_action_17 = 2131361811;
        public static final int accessibility_custom_action_18 = 2131361812;
        public static final int accessibility_custom_action_19 = 2131361813;
        public static final int accessibility_custom_action_2 = 2131361814;
        public static final int accessibility_custom_action_20 = 2131361815;
        public static final int accessibility_custom_action_21 = 2131361816;
        public static final int accessibility_custom_action_22 = 2131361817;
        public static final int accessibility_custom_action_23 = 2131361818;
        public static final int accessibility_custom_action_24 = 2131361819;
        public static final int accessibility_custom_action_25 = 2131361820;
        public static final int accessibility_custom_action_26 = 2131361821;
        public static final int accessibility_custom_action_27 = 2131361822;
        public static final int accessibility_custom_action_28 = 2131361823;
        public static final int accessibility_custom_action_29 = 2131361824;
        public static final int accessibility_custom_action_3 = 2131361825;
        public static final int accessibility_custom_action_30 = 2131361826;
        public static final int accessibility_custom_action_31 = 2131361827;
        public static final int accessibility_custom_action_4 = 2131361828;
        public static final int accessibility_custom_action_5 = 2131361829;
        public static final int accessibility_custom_action_6 = 2131361830;
        public static final int accessibility_custom_action_7 = 2131361831;
        public static final int accessibility_custom_action_8 = 2131361832;
        public static final int accessibility_custom_action_9 = 2131361833;
        public static final int action_container = 2131361843;
        public static final int action_divider = 2131361845;
        public static final int action_image = 2131361846;
        public static final int action_text = 2131361853;
        public static final int actions = 2131361854;
        public static final int async = 2131361869;
        public static final int blocking = 2131361885;
        public static final int chronometer = 2131361920;
        public static final int dialog_button = 2131361977;
        public static final int forever = 2131362042;
        public static final int fragment_container_view_tag = 2131362044;
        public static final int icon = 2131362064;
        public static final int icon_group = 2131362065;
        public static final int info = 2131362070;
        public static final int italic = 2131362080;
        public static final int line1 = 2131362098;
        public static final int line3 = 2131362100;
        public static final int normal = 2131362155;
        public static final int notification_background = 2131362156;
        public static final int notification_main_column = 2131362157;
        public static final int notification_main_column_container = 2131362158;
        public static final int right_icon = 2131362262;
        public static final int right_side = 2131362263;
        public static final int tag_accessibility_actions = 2131362342;
        public static final int tag_accessibility_clickable_spans = 2131362343;
        public static final int tag_accessibility_heading = 2131362344;
        public static final int tag_accessibility_pane_title = 2131362345;
        public static final int tag_screen_reader_focusable = 2131362346;
        public static final int tag_transition_group = 2131362347;
        public static final int tag_unhandled_key_event_manager = 2131362348;
        public static final int tag_unhandled_key_listeners = 2131362349;
        public static final int text = 2131362355;
        public static final int text2 = 2131362356;
        public static final int time = 2131362366;
        public static final int title = 2131362368;
        public static final int visible_removing_fragment_view_tag = 2131362402;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131427345;
    }

    public static final class layout {
        private layout() {
        }

        public static final int custom_dialog = 2131558454;
        public static final int notification_action = 2131558495;
        public static final int notification_action_tombstone = 2131558496;
        public static final int notification_template_custom_big = 2131558503;
        public static final int notification_template_icon_group = 2131558504;
        public static final int notification_template_part_chronometer = 2131558508;
        public static final int notification_template_part_time = 2131558509;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131820852;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131886379;
        public static final int TextAppearance_Compat_Notification_Info = 2131886380;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886382;
        public static final int TextAppearance_Compat_Notification_Time = 2131886385;
        public static final int TextAppearance_Compat_Notification_Title = 2131886387;
        public static final int Widget_Compat_NotificationActionContainer = 2131886558;
        public static final int Widget_Compat_NotificationActionText = 2131886559;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ColorStateListItem = {16843173, 16843551, 2130968618};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = {2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968874, 2130968882, 2130968883, 2130968884, 2130969215};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] Fragment = {16842755, 16842960, 16842961};
        public static final int Fragment_android_id = 1;
        public static final int Fragment_android_name = 0;
        public static final int Fragment_android_tag = 2;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
    }
}
