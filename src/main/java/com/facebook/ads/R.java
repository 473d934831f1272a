package com.facebook.ads;

public final class R {
   public static final class attr {
      public static final int adSize = 2130968612;
      public static final int adSizes = 2130968613;
      public static final int adUnitId = 2130968614;
      public static final int buttonSize = 2130968659;
      public static final int circleCrop = 2130968672;
      public static final int colorScheme = 2130968690;
      public static final int fastScrollEnabled = 2130968747;
      public static final int fastScrollHorizontalThumbDrawable = 2130968748;
      public static final int fastScrollHorizontalTrackDrawable = 2130968749;
      public static final int fastScrollVerticalThumbDrawable = 2130968750;
      public static final int fastScrollVerticalTrackDrawable = 2130968751;
      public static final int font = 2130968753;
      public static final int fontProviderAuthority = 2130968755;
      public static final int fontProviderCerts = 2130968756;
      public static final int fontProviderFetchStrategy = 2130968757;
      public static final int fontProviderFetchTimeout = 2130968758;
      public static final int fontProviderPackage = 2130968759;
      public static final int fontProviderQuery = 2130968760;
      public static final int fontStyle = 2130968761;
      public static final int fontWeight = 2130968762;
      public static final int imageAspectRatio = 2130968782;
      public static final int imageAspectRatioAdjust = 2130968783;
      public static final int layoutManager = 2130968798;
      public static final int reverseLayout = 2130968919;
      public static final int scopeUris = 2130968922;
      public static final int spanCount = 2130968954;
      public static final int stackFromEnd = 2130968960;
   }

   public static final class bool {
      public static final int abc_action_bar_embed_tabs = 2131034112;
   }

   public static final class color {
      public static final int common_google_signin_btn_text_dark = 2131099701;
      public static final int common_google_signin_btn_text_dark_default = 2131099702;
      public static final int common_google_signin_btn_text_dark_disabled = 2131099703;
      public static final int common_google_signin_btn_text_dark_focused = 2131099704;
      public static final int common_google_signin_btn_text_dark_pressed = 2131099705;
      public static final int common_google_signin_btn_text_light = 2131099706;
      public static final int common_google_signin_btn_text_light_default = 2131099707;
      public static final int common_google_signin_btn_text_light_disabled = 2131099708;
      public static final int common_google_signin_btn_text_light_focused = 2131099709;
      public static final int common_google_signin_btn_text_light_pressed = 2131099710;
      public static final int notification_action_color_filter = 2131099748;
      public static final int notification_icon_bg_color = 2131099749;
      public static final int notification_material_background_media_default_color = 2131099750;
      public static final int primary_text_default_material_dark = 2131099756;
      public static final int ripple_material_light = 2131099762;
      public static final int secondary_text_default_material_dark = 2131099763;
      public static final int secondary_text_default_material_light = 2131099764;
   }

   public static final class dimen {
      public static final int compat_button_inset_horizontal_material = 2131165264;
      public static final int compat_button_inset_vertical_material = 2131165265;
      public static final int compat_button_padding_horizontal_material = 2131165266;
      public static final int compat_button_padding_vertical_material = 2131165267;
      public static final int compat_control_corner_material = 2131165268;
      public static final int fastscroll_default_thickness = 2131165313;
      public static final int fastscroll_margin = 2131165314;
      public static final int fastscroll_minimum_range = 2131165315;
      public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165325;
      public static final int item_touch_helper_swipe_escape_max_velocity = 2131165326;
      public static final int item_touch_helper_swipe_escape_velocity = 2131165327;
      public static final int notification_action_icon_size = 2131165330;
      public static final int notification_action_text_size = 2131165331;
      public static final int notification_big_circle_margin = 2131165332;
      public static final int notification_content_margin_start = 2131165333;
      public static final int notification_large_icon_height = 2131165334;
      public static final int notification_large_icon_width = 2131165335;
      public static final int notification_main_column_padding_top = 2131165336;
      public static final int notification_media_narrow_margin = 2131165337;
      public static final int notification_right_icon_size = 2131165338;
      public static final int notification_right_side_padding_top = 2131165339;
      public static final int notification_small_icon_background_padding = 2131165340;
      public static final int notification_small_icon_size_as_large = 2131165341;
      public static final int notification_subtext_size = 2131165342;
      public static final int notification_top_pad = 2131165343;
      public static final int notification_top_pad_large_text = 2131165344;
   }

   public static final class drawable {
      public static final int common_full_open_on_phone = 2131230828;
      public static final int common_google_signin_btn_icon_dark = 2131230829;
      public static final int common_google_signin_btn_icon_dark_focused = 2131230830;
      public static final int common_google_signin_btn_icon_dark_normal = 2131230831;
      public static final int common_google_signin_btn_icon_light = 2131230834;
      public static final int common_google_signin_btn_icon_light_focused = 2131230835;
      public static final int common_google_signin_btn_icon_light_normal = 2131230836;
      public static final int common_google_signin_btn_text_dark = 2131230838;
      public static final int common_google_signin_btn_text_dark_focused = 2131230839;
      public static final int common_google_signin_btn_text_dark_normal = 2131230840;
      public static final int common_google_signin_btn_text_light = 2131230843;
      public static final int common_google_signin_btn_text_light_focused = 2131230844;
      public static final int common_google_signin_btn_text_light_normal = 2131230845;
      public static final int notification_action_background = 2131230974;
      public static final int notification_bg = 2131230975;
      public static final int notification_bg_low = 2131230976;
      public static final int notification_bg_low_normal = 2131230977;
      public static final int notification_bg_low_pressed = 2131230978;
      public static final int notification_bg_normal = 2131230979;
      public static final int notification_bg_normal_pressed = 2131230980;
      public static final int notification_icon_background = 2131230981;
      public static final int notification_template_icon_bg = 2131230982;
      public static final int notification_template_icon_low_bg = 2131230983;
      public static final int notification_tile_bg = 2131230984;
      public static final int notify_panel_notification_icon_bg = 2131230985;
   }

   public static final class id {
      public static final int action0 = 2131296282;
      public static final int action_container = 2131296290;
      public static final int action_divider = 2131296292;
      public static final int action_image = 2131296293;
      public static final int action_text = 2131296302;
      public static final int actions = 2131296303;
      public static final int adjust_height = 2131296310;
      public static final int adjust_width = 2131296311;
      public static final int async = 2131296316;
      public static final int auto = 2131296317;
      public static final int blocking = 2131296321;
      public static final int cancel_action = 2131296333;
      public static final int center = 2131296336;
      public static final int chronometer = 2131296343;
      public static final int dark = 2131296362;
      public static final int end_padder = 2131296394;
      public static final int forever = 2131296428;
      public static final int icon = 2131296442;
      public static final int icon_group = 2131296443;
      public static final int icon_only = 2131296444;
      public static final int info = 2131296456;
      public static final int italic = 2131296458;
      public static final int item_touch_helper_previous_elevation = 2131296460;
      public static final int light = 2131296467;
      public static final int line1 = 2131296468;
      public static final int line3 = 2131296469;
      public static final int media_actions = 2131296489;
      public static final int none = 2131296518;
      public static final int normal = 2131296519;
      public static final int notification_background = 2131296520;
      public static final int notification_main_column = 2131296521;
      public static final int notification_main_column_container = 2131296522;
      public static final int progressBar = 2131296544;
      public static final int radio = 2131296547;
      public static final int right_icon = 2131296555;
      public static final int right_side = 2131296556;
      public static final int standard = 2131296607;
      public static final int status_bar_latest_event_content = 2131296609;
      public static final int text = 2131296619;
      public static final int text2 = 2131296620;
      public static final int time = 2131296631;
      public static final int title = 2131296632;
      public static final int toolbar = 2131296635;
      public static final int wide = 2131296675;
      public static final int wrap_content = 2131296678;
   }

   public static final class integer {
      public static final int cancel_button_image_alpha = 2131361796;
      public static final int google_play_services_version = 2131361801;
      public static final int status_bar_notification_info_maxnum = 2131361804;
   }

   public static final class layout {
      public static final int notification_action = 2131427410;
      public static final int notification_action_tombstone = 2131427411;
      public static final int notification_media_action = 2131427412;
      public static final int notification_media_cancel_action = 2131427413;
      public static final int notification_template_big_media = 2131427414;
      public static final int notification_template_big_media_custom = 2131427415;
      public static final int notification_template_big_media_narrow = 2131427416;
      public static final int notification_template_big_media_narrow_custom = 2131427417;
      public static final int notification_template_custom_big = 2131427418;
      public static final int notification_template_icon_group = 2131427419;
      public static final int notification_template_lines_media = 2131427420;
      public static final int notification_template_media = 2131427421;
      public static final int notification_template_media_custom = 2131427422;
      public static final int notification_template_part_chronometer = 2131427423;
      public static final int notification_template_part_time = 2131427424;
   }

   public static final class string {
      public static final int common_google_play_services_enable_button = 2131689525;
      public static final int common_google_play_services_enable_text = 2131689526;
      public static final int common_google_play_services_enable_title = 2131689527;
      public static final int common_google_play_services_install_button = 2131689528;
      public static final int common_google_play_services_install_text = 2131689529;
      public static final int common_google_play_services_install_title = 2131689530;
      public static final int common_google_play_services_notification_ticker = 2131689532;
      public static final int common_google_play_services_unknown_issue = 2131689533;
      public static final int common_google_play_services_unsupported_text = 2131689534;
      public static final int common_google_play_services_update_button = 2131689535;
      public static final int common_google_play_services_update_text = 2131689536;
      public static final int common_google_play_services_update_title = 2131689537;
      public static final int common_google_play_services_updating_text = 2131689538;
      public static final int common_google_play_services_wear_update_text = 2131689539;
      public static final int common_open_on_phone = 2131689540;
      public static final int common_signin_button_text = 2131689541;
      public static final int common_signin_button_text_long = 2131689542;
      public static final int status_bar_notification_info_overflow = 2131689596;
   }

   public static final class style {
      public static final int TextAppearance_Compat_Notification = 2131755278;
      public static final int TextAppearance_Compat_Notification_Info = 2131755279;
      public static final int TextAppearance_Compat_Notification_Info_Media = 2131755280;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131755281;
      public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755282;
      public static final int TextAppearance_Compat_Notification_Media = 2131755283;
      public static final int TextAppearance_Compat_Notification_Time = 2131755284;
      public static final int TextAppearance_Compat_Notification_Time_Media = 2131755285;
      public static final int TextAppearance_Compat_Notification_Title = 2131755286;
      public static final int TextAppearance_Compat_Notification_Title_Media = 2131755287;
      public static final int Theme_IAPTheme = 2131755326;
      public static final int Widget_Compat_NotificationActionContainer = 2131755408;
      public static final int Widget_Compat_NotificationActionText = 2131755409;
   }

   public static final class styleable {
      public static final int[] AdsAttrs = new int[]{2130968612, 2130968613, 2130968614};
      public static final int AdsAttrs_adSize = 0;
      public static final int AdsAttrs_adSizes = 1;
      public static final int AdsAttrs_adUnitId = 2;
      public static final int[] FontFamily = new int[]{2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760};
      public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968753, 2130968761, 2130968762};
      public static final int FontFamilyFont_android_font = 0;
      public static final int FontFamilyFont_android_fontStyle = 2;
      public static final int FontFamilyFont_android_fontWeight = 1;
      public static final int FontFamilyFont_font = 3;
      public static final int FontFamilyFont_fontStyle = 4;
      public static final int FontFamilyFont_fontWeight = 5;
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 1;
      public static final int FontFamily_fontProviderFetchStrategy = 2;
      public static final int FontFamily_fontProviderFetchTimeout = 3;
      public static final int FontFamily_fontProviderPackage = 4;
      public static final int FontFamily_fontProviderQuery = 5;
      public static final int[] LoadingImageView = new int[]{2130968672, 2130968782, 2130968783};
      public static final int LoadingImageView_circleCrop = 0;
      public static final int LoadingImageView_imageAspectRatio = 1;
      public static final int LoadingImageView_imageAspectRatioAdjust = 2;
      public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968798, 2130968919, 2130968954, 2130968960};
      public static final int RecyclerView_android_descendantFocusability = 1;
      public static final int RecyclerView_android_orientation = 0;
      public static final int RecyclerView_fastScrollEnabled = 2;
      public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
      public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
      public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
      public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
      public static final int RecyclerView_layoutManager = 7;
      public static final int RecyclerView_reverseLayout = 8;
      public static final int RecyclerView_spanCount = 9;
      public static final int RecyclerView_stackFromEnd = 10;
      public static final int[] SignInButton = new int[]{2130968659, 2130968690, 2130968922};
      public static final int SignInButton_buttonSize = 0;
      public static final int SignInButton_colorScheme = 1;
      public static final int SignInButton_scopeUris = 2;
   }
}
