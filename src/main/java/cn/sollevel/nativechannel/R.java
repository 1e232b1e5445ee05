package cn.sollevel.nativechannel;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int corner_color = 0x7f030109;
        public static final int frame_color = 0x7f030196;
        public static final int label_text = 0x7f03024b;
        public static final int label_text_color = 0x7f03024c;
        public static final int label_text_size = 0x7f03024d;
        public static final int laser_color = 0x7f03024e;
        public static final int mask_color = 0x7f0302bb;
        public static final int result_color = 0x7f030354;
        public static final int result_point_color = 0x7f030355;
    }

    public static final class color {
        private color() {
        }

        public static final int colorAccent = 0x7f05003a;
        public static final int corner_color = 0x7f05003d;
        public static final int laser_color = 0x7f0500a1;
        public static final int result_point_color = 0x7f050109;
        public static final int result_view = 0x7f05010a;
        public static final int viewfinder_frame = 0x7f050127;
        public static final int viewfinder_mask = 0x7f050128;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int flash = 0x7f0700b6;
        public static final int flash_select = 0x7f0700b7;
    }

    public static final class id {
        private id() {
        }

        public static final int auto_focus = 0x7f080054;
        public static final int decode = 0x7f0800c6;
        public static final int decode_failed = 0x7f0800c7;
        public static final int decode_succeeded = 0x7f0800c8;
        public static final int encode_failed = 0x7f0800f2;
        public static final int encode_succeeded = 0x7f0800f3;
        public static final int fl = 0x7f080122;
        public static final int fl_splash = 0x7f08012e;
        public static final int flash = 0x7f08012f;
        public static final int include = 0x7f08014e;
        public static final int launch_product_query = 0x7f08040f;
        public static final int quit = 0x7f0804ad;
        public static final int restart_preview = 0x7f0804b7;
        public static final int return_scan_result = 0x7f0804b8;
        public static final int scanner_toolbar_add = 0x7f0804db;
        public static final int scanner_toolbar_back = 0x7f0804dc;
        public static final int scanner_toolbar_title = 0x7f0804dd;
        public static final int scanner_view = 0x7f0804de;
        public static final int search_book_contents_failed = 0x7f0804ea;
        public static final int search_book_contents_succeeded = 0x7f0804eb;
        public static final int toolbar = 0x7f08058e;
        public static final int viewfinder_content = 0x7f08060b;
        public static final int web = 0x7f08060f;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_scanner = 0x7f0b001d;
        public static final int activity_spalsh = 0x7f0b001e;
        public static final int activity_video_content = 0x7f0b001f;
        public static final int activity_web_main = 0x7f0b0020;
        public static final int scanner_toolbar = 0x7f0b0171;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int back = 0x7f0c0001;
    }

    public static final class raw {
        private raw() {
        }

        public static final int beep = 0x7f0e0000;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0022;
        public static final int back = 0x7f0f0025;
        public static final int code_text = 0x7f0f0032;
        public static final int dencode_qrcode = 0x7f0f003a;
        public static final int encode_qrcode = 0x7f0f003e;
        public static final int forward = 0x7f0f0074;
        public static final int home = 0x7f0f008b;
        public static final int menu = 0x7f0f00ec;
        public static final int qrcodetext = 0x7f0f013c;
        public static final int renew = 0x7f0f013e;
    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme = 0x7f100009;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ViewfinderView = {
                0x7f030109, 0x7f030196, 0x7f03024b, 0x7f03024c,
                0x7f03024d, 0x7f03024e, 0x7f0302bb, 0x7f030354,
                0x7f030355
        };
        public static final int ViewfinderView_corner_color = 0;
        public static final int ViewfinderView_frame_color = 1;
        public static final int ViewfinderView_label_text = 2;
        public static final int ViewfinderView_label_text_color = 3;
        public static final int ViewfinderView_label_text_size = 4;
        public static final int ViewfinderView_laser_color = 5;
        public static final int ViewfinderView_mask_color = 6;
        public static final int ViewfinderView_result_color = 7;
        public static final int ViewfinderView_result_point_color = 8;
    }
}
