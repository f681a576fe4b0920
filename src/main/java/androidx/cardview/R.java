package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int cardBackgroundColor = 2130903151;
        public static final int cardCornerRadius = 2130903152;
        public static final int cardElevation = 2130903153;
        public static final int cardMaxElevation = 2130903154;
        public static final int cardPreventCornerOverlap = 2130903155;
        public static final int cardUseCompatPadding = 2130903156;
        public static final int cardViewStyle;
        public static final int contentPadding = 2130903249;
        public static final int contentPaddingBottom = 2130903250;
        public static final int contentPaddingLeft = 2130903251;
        public static final int contentPaddingRight = 2130903252;
        public static final int contentPaddingTop = 2130903253;

        private attr() {}

        static {
            cardViewStyle = 2130903157;
        }
    }

    public static final class color {
        public static final int cardview_dark_background;
        public static final int cardview_light_background;
        public static final int cardview_shadow_end_color;
        public static final int cardview_shadow_start_color;

        private color() {}

        static {
            cardview_dark_background = 2131034168;
            cardview_light_background = 2131034169;
            cardview_shadow_end_color = 2131034170;
            cardview_shadow_start_color = 2131034171;
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow;
        public static final int cardview_default_elevation = 2131099732;
        public static final int cardview_default_radius = 2131099733;

        private dimen() {}

        static {
            cardview_compat_inset_shadow = 2131099731;
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131755020;
        public static final int CardView;
        public static final int CardView_Dark = 2131755208;
        public static final int CardView_Light = 2131755209;

        private style() {}

        static {
            CardView = 2131755207;
        }
    }

    public static final class styleable {
        public static final int[] CardView;
        public static final int CardView_android_minHeight;
        public static final int CardView_android_minWidth;
        public static final int CardView_cardBackgroundColor;
        public static final int CardView_cardCornerRadius;
        public static final int CardView_cardElevation;
        public static final int CardView_cardMaxElevation;
        public static final int CardView_cardPreventCornerOverlap;
        public static final int CardView_cardUseCompatPadding;
        public static final int CardView_contentPadding;
        public static final int CardView_contentPaddingBottom;
        public static final int CardView_contentPaddingLeft;
        public static final int CardView_contentPaddingRight;
        public static final int CardView_contentPaddingTop;

        private styleable() {}

        static {
            CardView_android_minHeight = 1;
            CardView_android_minWidth = 0;
            CardView_cardBackgroundColor = 2;
            CardView_cardCornerRadius = 3;
            CardView_cardElevation = 4;
            CardView_cardMaxElevation = 5;
            CardView_cardPreventCornerOverlap = 6;
            CardView_cardUseCompatPadding = 7;
            CardView_contentPadding = 8;
            CardView_contentPaddingBottom = 9;
            CardView_contentPaddingLeft = 10;
            CardView_contentPaddingRight = 11;
            CardView_contentPaddingTop = 12;
            CardView = new int[]{16843071, 16843072, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903249, 2130903250, 2130903251, 2130903252, 2130903253};
        }
    }
}
