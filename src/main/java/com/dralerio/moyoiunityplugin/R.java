package com.dralerio.moyoiunityplugin;

public final class R {
    private R() {}

    public static final class layout {
        public static final int activity_main = 0x7f020000;

        private layout() {}
    }
}
