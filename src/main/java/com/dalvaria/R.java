package com.dalvaria;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_eval_bad = 0x7f07006c;
        public static int ic_eval_good = 0x7f07006d;
        public static int ic_eval_great = 0x7f07006e;
        public static int ic_eval_ok = 0x7f07006f;
        public static int ic_metric_money = 0x7f070070;
        public static int ic_metric_route = 0x7f070071;
        public static int ic_metric_time = 0x7f070072;
        public static int logo_light = 0x7f070073;
        public static int splash = 0x7f070080;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static int accessibility_service_description = 0x7f0d001b;
        public static int accessibility_service_label = 0x7f0d001c;
        public static int app_name = 0x7f0d001e;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0e0005;
        public static int SplashTheme = 0x7f0e00bd;

        private style() {}
    }

    public static final class xml {
        public static int accessibility_service_config = 0x7f100000;

        private xml() {}
    }
}
