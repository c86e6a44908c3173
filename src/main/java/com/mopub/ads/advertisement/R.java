package com.mopub.ads.advertisement;

public final class R {

    public static final class color {
        public static final int color_transparent = 0x7f0600a9;
    }

    public static final class layout {
        public static final int layout_magnifer_float_window = 0x7f0b0066;
    }

    public static final class drawable {
        public static final int notitle = 0x7f080127;
    }
}
