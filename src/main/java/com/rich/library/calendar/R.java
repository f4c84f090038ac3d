package com.rich.library.calendar;

public final class R {
    private R() {}

    public static final class attr {
        public static int locate_position = 0x7f040365;
        public static int select_type = 0x7f0404a2;

        private attr() {}
    }

    public static final class color {
        public static int background_color = 0x7f06004e;
        public static int day_mode_background_buy = 0x7f060086;
        public static int day_mode_background_color = 0x7f060087;
        public static int day_mode_background_color1_000000 = 0x7f060088;
        public static int day_mode_background_color1_ffffff = 0x7f060089;
        public static int day_mode_background_color2_f6f6f6 = 0x7f06008a;
        public static int day_mode_background_color_00000000 = 0x7f06008b;
        public static int day_mode_background_color_333333 = 0x7f06008c;
        public static int day_mode_background_color_buy_num = 0x7f06008d;
        public static int day_mode_background_color_buy_num_border = 0x7f06008e;
        public static int day_mode_background_color_cccccc = 0x7f06008f;
        public static int day_mode_background_color_dark = 0x7f060090;
        public static int day_mode_background_color_dddddd = 0x7f060091;
        public static int day_mode_background_color_f8f8f8 = 0x7f060092;
        public static int day_mode_background_color_ff435e = 0x7f060093;
        public static int day_mode_background_color_ffc904 = 0x7f060094;
        public static int day_mode_background_color_transparent = 0x7f060095;
        public static int day_mode_backround_1a1482f0 = 0x7f060096;
        public static int day_mode_bg_dark_color = 0x7f060097;
        public static int day_mode_bg_f6f6f6_to_121212 = 0x7f060098;
        public static int day_mode_bg_fffff_to_262626 = 0x7f060099;
        public static int day_mode_color_3299ff = 0x7f06009a;
        public static int day_mode_color_b2b8cf = 0x7f06009b;
        public static int day_mode_color_b8b8b8 = 0x7f06009c;
        public static int day_mode_color_c2cfd7 = 0x7f06009d;
        public static int day_mode_color_cccccc = 0x7f06009e;
        public static int day_mode_color_dee6eb = 0x7f06009f;
        public static int day_mode_color_e62e2e = 0x7f0600a0;
        public static int day_mode_color_e6e6e6 = 0x7f0600a1;
        public static int day_mode_color_fbfbfb = 0x7f0600a2;
        public static int day_mode_color_ffd700 = 0x7f0600a3;
        public static int day_mode_color_ffffff = 0x7f0600a4;
        public static int day_mode_dialog_bg_color_ffffff = 0x7f0600a5;
        public static int day_mode_divide_block_color_f8f8f8 = 0x7f0600a6;
        public static int day_mode_divide_line_color_e6e6e6 = 0x7f0600a7;
        public static int day_mode_divide_line_color_e6e6e6_to_303030 = 0x7f0600a8;
        public static int day_mode_divider_color = 0x7f0600a9;
        public static int day_mode_fall_down_color_2ab168 = 0x7f0600aa;
        public static int day_mode_fall_down_color_2ab168_transparent = 0x7f0600ab;
        public static int day_mode_has_read_808080 = 0x7f0600ac;
        public static int day_mode_news_comment_color = 0x7f0600ad;
        public static int day_mode_press_color_f8f8f8 = 0x7f0600ae;
        public static int day_mode_rise_up_red_color_ff5959 = 0x7f0600af;
        public static int day_mode_rise_up_red_color_ff5959_transparent = 0x7f0600b0;
        public static int day_mode_scroll_bar_color = 0x7f0600b1;
        public static int day_mode_search_bg_f0f0f0 = 0x7f0600b2;
        public static int day_mode_second_btn_bg_color_f6f6f6 = 0x7f0600b3;
        public static int day_mode_shadow_color_0d000000 = 0x7f0600b4;
        public static int day_mode_tab_color = 0x7f0600b5;
        public static int day_mode_text_color = 0x7f0600b6;
        public static int day_mode_text_color0_00000000 = 0x7f0600b7;
        public static int day_mode_text_color1_111111 = 0x7f0600b8;
        public static int day_mode_text_color1_333333 = 0x7f0600b9;
        public static int day_mode_text_color1_555555 = 0x7f0600ba;
        public static int day_mode_text_color2_666666 = 0x7f0600bb;
        public static int day_mode_text_color3_999999 = 0x7f0600bc;
        public static int day_mode_text_color4_999999 = 0x7f0600bd;
        public static int day_mode_text_color_1482f0 = 0x7f0600be;
        public static int day_mode_text_color_22c730 = 0x7f0600bf;
        public static int day_mode_text_color_484848 = 0x7f0600c0;
        public static int day_mode_text_color_666666 = 0x7f0600c1;
        public static int day_mode_text_color_808080 = 0x7f0600c2;
        public static int day_mode_text_color_808080_2 = 0x7f0600c3;
        public static int day_mode_text_color_999999 = 0x7f0600c4;
        public static int day_mode_text_color_a6a6a6 = 0x7f0600c5;
        public static int day_mode_text_color_ce3b3b = 0x7f0600c6;
        public static int day_mode_text_color_dbdbdb = 0x7f0600c7;
        public static int day_mode_text_color_ff5858 = 0x7f0600c8;
        public static int day_mode_text_color_white = 0x7f0600c9;
        public static int day_mode_text_dark_color = 0x7f0600ca;
        public static int day_mode_text_dark_light_color = 0x7f0600cb;
        public static int day_mode_text_symbol_color = 0x7f0600cc;
        public static int day_mode_theme_color_1478f0 = 0x7f0600cd;
        public static int day_mode_theme_color_ffc904 = 0x7f0600ce;
        public static int day_mode_time_author = 0x7f0600cf;
        public static int day_mode_toolbar_color = 0x7f0600d0;
        public static int day_mode_toolbar_dark_color = 0x7f0600d1;

        private color() {}
    }

    public static final class drawable {
        public static int date_no_choose = 0x7f08016b;
        public static int global_drawable_calendar_handle_bg = 0x7f0801cc;
        public static int global_drawable_calendar_has_data_bg = 0x7f0801cd;
        public static int global_drawable_calendar_has_data_bg2 = 0x7f0801ce;
        public static int global_drawable_calendar_has_data_bg3 = 0x7f0801cf;
        public static int global_drawable_circle_gray = 0x7f0801d0;
        public static int global_drawable_circle_select = 0x7f0801d1;
        public static int global_drawable_circle_todayt = 0x7f0801d2;
        public static int global_drawable_select_time = 0x7f0801d3;
        public static int selector_date_text_color = 0x7f0804b7;

        private drawable() {}
    }

    public static final class id {
        public static int clear = 0x7f0a00b9;
        public static int confirm = 0x7f0a00c3;
        public static int date = 0x7f0a00e7;
        public static int date_ll = 0x7f0a00e8;
        public static int define = 0x7f0a00f0;
        public static int dot = 0x7f0a0106;
        public static int end = 0x7f0a011b;
        public static int first_ll = 0x7f0a0166;
        public static int five_ll = 0x7f0a016d;
        public static int five_view = 0x7f0a016e;
        public static int forth_ll = 0x7f0a0181;
        public static int left_time = 0x7f0a026c;
        public static int left_view = 0x7f0a026d;
        public static int ll_date = 0x7f0a029a;
        public static int mult = 0x7f0a0376;
        public static int plan_time_txt_month = 0x7f0a03c8;
        public static int recycleView = 0x7f0a03eb;
        public static int right_time = 0x7f0a03f8;
        public static int right_view = 0x7f0a03f9;
        public static int second_ll = 0x7f0a043c;
        public static int single = 0x7f0a044d;
        public static int six_ll = 0x7f0a044f;
        public static int six_view = 0x7f0a0450;
        public static int start = 0x7f0a048e;
        public static int third_ll = 0x7f0a04d8;
        public static int time_parent = 0x7f0a04da;
        public static int today = 0x7f0a04e1;
        public static int week = 0x7f0a06a9;
        public static int week_LL = 0x7f0a06aa;

        private id() {}
    }

    public static final class layout {
        public static int global_recycler_item_inner = 0x7f0d00da;
        public static int global_recycler_item_outer = 0x7f0d00db;
        public static int global_view_calendar_flipper_item = 0x7f0d00dc;
        public static int global_view_calendar_select = 0x7f0d00dd;
        public static int global_view_flipper_item_child = 0x7f0d00de;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 0x7f120035;
        public static int outer_title = 0x7f12024a;

        private string() {}
    }

    public static final class style {
        public static int global_style_select_time = 0x7f130513;
        public static int global_style_week = 0x7f130514;

        private style() {}
    }

    public static final class styleable {
        public static int calendarSelect_locate_position = 0;
        public static int calendarSelect_select_type = 1;
        public static int[] calendarSelect = {0x7f040365, 0x7f0404a2};

        private styleable() {}
    }
}
