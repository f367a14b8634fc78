package com.cooltechworks.bitmapmerger;

public final class R {
    private R() {}

    public static final class color {
        public static final int blue_bg = 2131099721;
        public static final int dark_blue_fg = 2131099808;
        public static final int green_fg = 2131099882;
        public static final int purple = 2131100559;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165925;
        public static final int activity_vertical_margin = 2131165926;
        public static final int margin_large = 2131166512;
        public static final int margin_large_negative = 2131166513;
        public static final int margin_medium = 2131166514;
        public static final int margin_medium_negative = 2131166515;
        public static final int margin_small = 2131166516;
        public static final int margin_small_negative = 2131166517;
        public static final int margin_xlarge = 2131166518;
        public static final int margin_xlarge_negative = 2131166519;
        public static final int margin_xsmall = 2131166520;
        public static final int margin_xsmall_negative = 2131166521;
        public static final int round_rectangle_corner_radius = 2131166786;
        public static final int round_rectangle_padding = 2131166787;
        public static final int round_rectangle_stroke_width = 2131166788;
        public static final int text_large = 2131166803;
        public static final int text_normal = 2131166805;
        public static final int text_small = 2131166806;
        public static final int text_xlarge = 2131166815;
        public static final int text_xxlarge = 2131166816;

        private dimen() {}
    }

    public static final class drawable {
        public static final int round_rectangle_white = 2131231473;

        private drawable() {}
    }

    public static final class id {
        public static final int action_angle = 2131361864;
        public static final int action_center = 2131361872;
        public static final int action_offset = 2131361882;
        public static final int angle = 2131361963;
        public static final int angle_label = 2131361964;
        public static final int base_image_label = 2131362010;
        public static final int fragment_container = 2131362241;
        public static final int from_left_label = 2131362244;
        public static final int from_left_seek = 2131362245;
        public static final int from_top_label = 2131362246;
        public static final int from_top_seek = 2131362247;
        public static final int image_holder = 2131362329;
        public static final int merge_image_label = 2131362470;
        public static final int scale_label = 2131362669;
        public static final int scale_size = 2131362670;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131558437;
        public static final int frag_bmp_merge_angle = 2131558525;
        public static final int frag_bmp_merge_center = 2131558526;
        public static final int frag_bmp_merge_offset = 2131558527;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_main = 2131689474;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;

        private mipmap() {}
    }

    public static final class string {
        public static final int angle_factor = 2131951700;
        public static final int app_name = 2131951701;
        public static final int from_left = 2131951874;
        public static final int from_top = 2131951875;
        public static final int merge_angle_away = 2131951941;
        public static final int merge_center = 2131951942;
        public static final int merge_with_offsets = 2131951943;
        public static final int scale_factor = 2131952077;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2132017198;

        private style() {}
    }
}
