package com.dh.usdk.interactive.unity;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int stroke_color = 2130903815;
        public static final int stroke_width = 2130903816;

        private attr() {
        }
    }

    public static final class color {
        public static final int dhusdk_ulibrary_button_left_text_color = 2131034228;
        public static final int dhusdk_ulibrary_button_text_color = 2131034229;
        public static final int dhusdk_ulibrary_head_text_color = 2131034230;
        public static final int dhusdk_ulibrary_text_color = 2131034231;
        public static final int dhusdk_ulibrary_text_stroke_color = 2131034232;
        public static final int dhusdk_urlibrary_toast_text_color = 2131034233;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dhusdk_ulibrary_close_btn_height = 2131099831;
        public static final int dhusdk_ulibrary_close_btn_width = 2131099832;
        public static final int dhusdk_ulibrary_dialog_button_margin_shadow_bottom = 2131099833;
        public static final int dhusdk_ulibrary_dialog_height = 2131099834;
        public static final int dhusdk_ulibrary_dialog_height_side_size = 2131099835;
        public static final int dhusdk_ulibrary_dialog_image_loading_height = 2131099836;
        public static final int dhusdk_ulibrary_dialog_image_loading_width = 2131099837;
        public static final int dhusdk_ulibrary_dialog_message_margin_bottom = 2131099838;
        public static final int dhusdk_ulibrary_dialog_message_margin_title = 2131099839;
        public static final int dhusdk_ulibrary_dialog_message_padding = 2131099840;
        public static final int dhusdk_ulibrary_dialog_message_padding_shadow = 2131099841;
        public static final int dhusdk_ulibrary_dialog_padding = 2131099842;
        public static final int dhusdk_ulibrary_dialog_select_margin_bottom = 2131099843;
        public static final int dhusdk_ulibrary_dialog_shadow_margin_bottom = 2131099844;
        public static final int dhusdk_ulibrary_dialog_shadow_padding = 2131099845;
        public static final int dhusdk_ulibrary_dialog_side_size = 2131099846;
        public static final int dhusdk_ulibrary_dialog_title_margin_top = 2131099847;
        public static final int dhusdk_ulibrary_dialog_width = 2131099848;
        public static final int dhusdk_ulibrary_dialog_width_large = 2131099849;
        public static final int dhusdk_ulibrary_large_size = 2131099850;
        public static final int dhusdk_ulibrary_main_btn_text_size = 2131099851;
        public static final int dhusdk_ulibrary_middle_size = 2131099852;
        public static final int dhusdk_ulibrary_select_btn_height = 2131099853;
        public static final int dhusdk_ulibrary_select_btn_width = 2131099854;
        public static final int dhusdk_ulibrary_small_size = 2131099855;
        public static final int dhusdk_ulibrary_text_stroke_width = 2131099856;
        public static final int dhusdk_ulibrary_tiny_size = 2131099857;
        public static final int dhusdk_ulibrary_title_size = 2131099858;
        public static final int dhusdk_urlibrary_toast_text_size = 2131099859;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int dhusdk_toast_tipsbg = 2131165336;
        public static final int dhusdk_ulibrary_alertshadowbg = 2131165337;
        public static final int dhusdk_ulibrary_bluebg_pressed = 2131165338;
        public static final int dhusdk_ulibrary_btn_bluebg = 2131165339;
        public static final int dhusdk_ulibrary_btn_dialog_close = 2131165340;
        public static final int dhusdk_ulibrary_dialog_tilte_bg = 2131165341;
        public static final int dhusdk_ulibrary_loading = 2131165342;
        public static final int dhusdk_ulibrary_yellowbg_variable = 2131165343;
        public static final int dhusdk_ulibrary_yellowbg_variable_pressed = 2131165344;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dialogClose = 2131230881;
        public static final int dialogMessage = 2131230882;
        public static final int dialogMessageParent = 2131230883;
        public static final int dialogNegative = 2131230884;
        public static final int dialogPositive = 2131230885;
        public static final int dialogRootView = 2131230886;
        public static final int dialogTitle = 2131230887;
        public static final int rl_head = 2131231080;
        public static final int shadow = 2131231107;

        private id() {
        }
    }

    public static final class layout {
        public static final int dhusdk_ulibrary_layout_dialog_frame = 2131427383;

        private layout() {
        }
    }

    public static final class string {
        public static final int dhusdk_ulibrary_dialog_base_message = 2131689589;
        public static final int dhusdk_ulibrary_dialog_base_title = 2131689590;
        public static final int dhusdk_ulibrary_select_negative = 2131689591;
        public static final int dhusdk_ulibrary_select_positive = 2131689592;

        private string() {
        }
    }

    public static final class style {
        public static final int BaseScaleDialogAnim = 2131755236;
        public static final int BaseUsdkDialogStyle = 2131755237;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] BaseStrokeTextView = new int[]{2130903815, 2130903816};
        public static final int BaseStrokeTextView_stroke_color = 0;
        public static final int BaseStrokeTextView_stroke_width = 1;

        private styleable() {
        }
    }

    public static final class anim {
        public static final int base_push_scale_in = 2130771980;

        private anim() {
        }
    }
}
