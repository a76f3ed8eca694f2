package com.valvifen.qihoopay;

public final class R {
    public static final class anim {
        public static final int zsht_loading=0x7f040000;
    }
    public static final class attr {
        public static final int slider_style=0x7f010001;
        public static final int xml_file=0x7f010000;
    }
    public static final class color {
        public static final int Light_gray=0x7f070008;
        public static final int answer_text=0x7f07001a;
        public static final int appBg=0x7f07000d;
        public static final int bg_loading=0x7f07000a;
        public static final int bg_main=0x7f070005;
        public static final int black=0x7f070003;
        public static final int black_text=0x7f07000f;
        public static final int blue=0x7f07000b;
        public static final int blue_link=0x7f07000e;
        public static final int blue_text=0x7f070013;
        public static final int cancel_red_text=0x7f070014;
        public static final int dark_red_text=0x7f070011;
        public static final int edt_hint_color=0x7f070017;
        public static final int gold=0x7f07000c;
        public static final int gray=0x7f070007;
        public static final int gray_text=0x7f070012;
        public static final int green=0x7f070004;
        public static final int light_brown_text=0x7f070016;
        public static final int light_gray=0x7f07001b;
        public static final int lightblack=0x7f070002;
        public static final int lightwhite=0x7f070000;
        public static final int orange_text=0x7f070015;
        public static final int progress_update_bg=0x7f07001c;
        public static final int progress_update_progress=0x7f07001d;
        public static final int real_black=0x7f07001e;
        public static final int red=0x7f070006;
        public static final int red_text=0x7f070010;
        public static final int tip_text=0x7f070019;
        public static final int transparent=0x7f070009;
        public static final int version_text_color=0x7f070018;
        public static final int white=0x7f070001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int button_height=0x7f080007;
        public static final int dialog_title_height=0x7f080025;
        public static final int dialog_title_image_height=0x7f080027;
        public static final int dialog_title_line_height=0x7f080026;
        public static final int edit_height=0x7f080012;
        public static final int edittext_top_padding=0x7f08002a;
        public static final int error_page_logo_height=0x7f08002f;
        public static final int error_page_logo_width=0x7f08002e;
        public static final int go_height=0x7f080015;
        public static final int go_width=0x7f080014;
        public static final int logo_height=0x7f080017;
        public static final int logo_width=0x7f080018;
        public static final int message_confirm_width=0x7f080030;
        public static final int mobilecard_account_gap_width=0x7f080004;
        public static final int mobilecard_account_height=0x7f080003;
        public static final int mobilecard_account_width=0x7f080002;
        public static final int mobilecard_first_left_width=0x7f080005;
        public static final int mobilecard_padding=0x7f080006;
        public static final int overlay_mycard_bg_height=0x7f080036;
        public static final int overlay_mycard_bg_width=0x7f080035;
        public static final int overlay_mycard_magin_right=0x7f080034;
        public static final int page_btn_padding=0x7f080029;
        public static final int page_padding=0x7f080028;
        public static final int pay_btn_height=0x7f080016;
        public static final int product_bg_height=0x7f080023;
        public static final int product_layout_bg_height=0x7f080024;
        public static final int qcoin_arrow_height=0x7f08002c;
        public static final int qcoin_arrow_width=0x7f08002b;
        public static final int qcoin_img_acount_width=0x7f08001c;
        public static final int qcoin_img_height=0x7f08001e;
        public static final int qcoin_img_refresh_width=0x7f08001d;
        public static final int qcoin_refresh_height=0x7f08002d;
        public static final int sim_bg_height=0x7f080021;
        public static final int sim_bg_width=0x7f080022;
        public static final int sim_choose_height=0x7f08001f;
        public static final int sim_choose_width=0x7f080020;
        public static final int spacing=0x7f080009;
        public static final int spacing_large=0x7f08000b;
        public static final int spacing_large1=0x7f08000c;
        public static final int spacing_middle=0x7f08000a;
        public static final int tab_margin=0x7f080008;
        public static final int textSize=0x7f08000d;
        public static final int textSizeLarge=0x7f08000f;
        public static final int textSizeLarge1=0x7f080019;
        public static final int textSizeLarge2=0x7f08001a;
        public static final int textSizeLarge3=0x7f08001b;
        public static final int textSizeMiddle=0x7f08000e;
        public static final int title_btn_bg_width=0x7f080033;
        public static final int title_btn_img_height=0x7f080032;
        public static final int title_btn_img_width=0x7f080031;
        public static final int titlebar_btn_height=0x7f080011;
        public static final int titlebar_height=0x7f080010;
        public static final int update_img_dialog_height=0x7f080038;
        public static final int update_img_dialog_width=0x7f080037;
        public static final int zfb_bg_height=0x7f080013;
    }
}
