package com.norvemex;

public final class R {
    private R() {}

    public static final class color {
        public static int accent = 2131034137;
        public static int blackPrimary = 2131034146;
        public static int blackPrimaryDark = 2131034147;
        public static int blackPrimaryLight = 2131034148;
        public static int bluePrimary = 2131034149;
        public static int bluePrimaryDark = 2131034150;
        public static int bluePrimaryLight = 2131034151;
        public static int divider = 2131034208;
        public static int ic_launcher_background = 2131034229;
        public static int icons = 2131034230;
        public static int primary = 2131034888;
        public static int primary_dark = 2131034889;
        public static int primary_light = 2131034892;
        public static int primary_text = 2131034895;
        public static int redPrimary = 2131034900;
        public static int redPrimaryDark = 2131034901;
        public static int redPrimaryLight = 2131034902;
        public static int secondary_text = 2131034905;

        private color() {}
    }

    public static final class dimen {
        public static int margin_32dp = 2131100204;
        public static int margin_8dp = 2131100205;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165334;
        public static int icon = 2131165343;
        public static int splash = 2131165424;

        private drawable() {}
    }

    public static final class id {
        public static int appBar = 2131230795;
        public static int blackTheme = 2131230808;
        public static int blueTheme = 2131230810;
        public static int coordinatorLayout = 2131230841;
        public static int defaultTheme = 2131230852;
        public static int gradient = 2131230912;
        public static int progressBar = 2131231067;
        public static int redTheme = 2131231073;
        public static int toolbar = 2131231177;
        public static int webLayout = 2131231207;
        public static int webView = 2131231208;

        private id() {}
    }

    public static final class layout {
        public static int main = 2131427380;
        public static int webview = 2131427448;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int cancel = 2131689515;
        public static int confirm = 2131689521;
        public static int privacy_desc = 2131689639;
        public static int privacy_title = 2131689640;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131755019;
        public static int AppTheme_NoActionBar = 2131755020;
        public static int RedTheme = 2131755338;
        public static int splashtheme = 2131756147;

        private style() {}
    }
}
