package com.zenvelix.anroid.teleport;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int bg_screen_bottom = 2131165594;
        public static final int bg_screen_head = 2131165595;
        public static final int bg_screen_red_point = 2131165596;
        public static final int ic_screen_close = 2131165853;
        public static final int ic_screen_logo = 2131165854;

        private drawable() {
        }
    }

    public static final class id {
        public static final int lock_screen_activity_container = 2131231722;
        public static final int screen_content_area = 2131232017;
        public static final int screen_iv_icon_close = 2131232018;
        public static final int screen_iv_icon_logo = 2131232019;
        public static final int screen_tv_content = 2131232020;
        public static final int screen_tv_time = 2131232021;
        public static final int screen_tv_title = 2131232022;

        private id() {
        }
    }

    public static final class layout {
        public static final int lock_screen_activity = 2131427582;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689701;

        private string() {
        }
    }
}
