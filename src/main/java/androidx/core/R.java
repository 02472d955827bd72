package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130903079;
        public static final int font = 2130903263;
        public static final int fontProviderAuthority = 2130903265;
        public static final int fontProviderCerts = 2130903266;
        public static final int fontProviderFetchStrategy = 2130903267;
        public static final int fontProviderFetchTimeout = 2130903268;
        public static final int fontProviderPackage = 2130903269;
        public static final int fontProviderQuery = 2130903270;
        public static final int fontStyle = 2130903271;
        public static final int fontVariationSettings = 2130903272;
        public static final int fontWeight = 2130903273;
        public static final int ttcIndex = 2130903576;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034292;
        public static final int notification_icon_bg_color = 2131034293;
        public static final int ripple_material_light = 2131034307;
        public static final int secondary_text_default_material_light = 2131034311;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099731;
        public static final int compat_button_inset_vertical_material = 2131099732;
        public static final int compat_button_padding_horizontal_material = 2131099733;
        public static final int compat_button_padding_vertical_material = 2131099734;
        public static final int compat_control_corner_material = 2131099735;
        public static final int compat_notification_large_icon_max_height = 2131099736;
        public static final int compat_notification_large_icon_max_width = 2131099737;
        public static final int notification_action_icon_size = 2131099860;
        public static final int notification_action_text_size = 2131099861;
        public static final int notification_big_circle_margin = 2131099862;
        public static final int notification_content_margin_start = 2131099863;
        public static final int notification_large_icon_height = 2131099864;
        public static final int notification_large_icon_width = 2131099865;
        public static final int notification_main_column_padding_top = 2131099866;
        public static final int notification_media_narrow_margin = 2131099867;
        public static final int notification_right_icon_size = 2131099868;
        public static final int notification_right_side_padding_top = 2131099869;
        public static final int notification_small_icon_background_padding = 2131099870;
        public static final int notification_small_icon_size_as_large = 2131099871;
        public static final int notification_subtext_size = 2131099872;
        public static final int notification_top_pad = 2131099873;
        public static final int notification_top_pad_large_text = 2131099874;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165371;
        public static final int notification_bg = 2131165372;
        public static final int notification_bg_low = 2131165373;
        public static final int notification_bg_low_normal = 2131165374;
        public static final int notification_bg_low_pressed = 2131165375;
        public static final int notification_bg_normal = 2131165376;
        public static final int notification_bg_normal_pressed = 2131165377;
        public static final int notification_icon_background = 2131165378;
        public static final int notification_template_icon_bg = 2131165379;
        public static final int notification_template_icon_low_bg = 2131165380;
        public static final int notification_tile_bg = 2131165381;
        public static final int notify_panel_notification_icon_bg = 2131165382;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230735;
        public static final int action_divider = 2131230737;
        public static final int action_image = 2131230738;
        public static final int action_text = 2131230746;
        public static final int actions = 2131230747;
        public static final int async = 2131230762;
        public static final int blocking = 2131230767;
        public static final int chronometer = 2131230788;
        public static final int forever = 2131230850;
        public static final int icon = 2131230867;
        public static final int icon_group = 2131230868;
        public static final int info = 2131230872;
        public static final int italic = 2131230875;
        public static final int line1 = 2131230888;
        public static final int line3 = 2131230889;
        public static final int normal = 2131230916;
        public static final int notification_background = 2131230918;
        public static final int notification_main_column = 2131230919;
        public static final int notification_main_column_container = 2131230920;
        public static final int right_icon = 2131230966;
        public static final int right_side = 2131230967;
        public static final int tag_transition_group = 2131231027;
        public static final int tag_unhandled_key_event_manager = 2131231028;
        public static final int tag_unhandled_key_listeners = 2131231029;
        public static final int text = 2131231031;
        public static final int text2 = 2131231032;
        public static final int time = 2131231040;
        public static final int title = 2131231043;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296271;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427426;
        public static final int notification_action_tombstone = 2131427427;
        public static final int notification_template_custom_big = 2131427428;
        public static final int notification_template_icon_group = 2131427429;
        public static final int notification_template_part_chronometer = 2131427430;
        public static final int notification_template_part_time = 2131427431;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624075;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689755;
        public static final int TextAppearance_Compat_Notification_Info = 2131689756;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689757;
        public static final int TextAppearance_Compat_Notification_Time = 2131689758;
        public static final int TextAppearance_Compat_Notification_Title = 2131689759;
        public static final int Widget_Compat_NotificationActionContainer = 2131689926;
        public static final int Widget_Compat_NotificationActionText = 2131689927;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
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
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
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

        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903079};

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903263, 2130903271, 2130903272, 2130903273, 2130903576};

        /**
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>This symbol is the offset where the {@link garravia.com.baseapp.R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int[] FontFamily = {2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903270};

        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
