package com.seldevik.sdk.sonatnativeadvance.res;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }
    
    // Basic drawable resources
    public static int seldevik_native_advance_cta_background = 2131231620;
    public static int seldevik_native_advance_cta_background_style_2 = 2131231621;
    public static int seldevik_native_advance_cta_background_style_4 = 2131231622;

    // Close and control drawable resources  
    public static int seldevik_native_advance_ad_close_ic_fake = 2131231614;
    public static int seldevik_native_advance_ad_close_real_bg = 2131231615;
    public static int seldevik_native_advance_collapsible_countdown_ic = 2131231619;
    public static int seldevik_native_advance_collapsible_close_ic1 = 2131231618;
    
    // Additional drawable resources
    public static int seldevik_native_advance_ad_close_bg = 2131231612;
    public static int seldevik_native_advance_ad_label_bg = 2131231616;
    public static int seldevik_native_advance_ad_close_ic = 2131231613;
    public static int seldevik_native_advance_bottom_ad_bg = 2131231617;
  }

  public static final class id {
    private id() {
    }
    
    // Core view IDs
    public static int native_ad_view = 2131362869;
    public static int store_cta_badge = 2131363042;
    public static int icon = 2131362312;
    public static int headline = 2131362260;
    public static int body = 2131362010;
    public static int cta = 2131362098;
    public static int media_view = 2131362827;
    public static int ad_label = 2131361870;
    
    // Dismiss and close button IDs
    public static int btnClose = 2131362024;
    public static int iv_close_fake = 2131362581;
    public static int iv_close = 2131362580;
    public static int cn_dismiss_icon = 2131362061;
    
    // Layout and container IDs
    public static int close_controls_group = 2131362058;
    public static int layout_circle_countdown = 2131362591;
    public static int tv_countdown = 2131363109;
    public static int content_stack = 2131362091;
    public static int overlay_root = 2131362907;
    
    // Style-specific IDs
    public static int bottom_ad_container = 2131362013;
    public static int ad_info_container = 2131361869;
    public static int ad_text_column = 2131361874;
    public static int sub_headline = 2131363044;
  }

  public static final class dimen {
    private dimen() {
    }
    
    // Layout dimensions
    public static int seldevik_native_advance_ad_choice_size = 2131166176;
    public static int seldevik_native_advance_ad_media_video_max_height = 2131166177;
    public static int seldevik_native_advance_close_btn_size = 2131166178;
  }

  public static final class layout {
    private layout() {
    }
    
    // Native ad layout styles
    public static int layout_seldevik_native_advance_style_1_dialog = 2131558691;
    public static int layout_seldevik_native_advance_style_2_dialog = 2131558692;
    public static int layout_seldevik_native_advance_style_3_dialog = 2131558693;
    public static int layout_seldevik_native_advance_style_4_dialog = 2131558694;
    public static int layout_seldevik_native_advance_style_5_dialog = 2131558695;
  }
}
