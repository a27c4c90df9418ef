package com.CyviTia.yeexm;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int b_crate_on=0x7f05000c;
        public static final int btn_crate=0x7f05000b;
        public static final int btn_crate_quit=0x7f05000a;
        public static final int hello=0x7f050000;
        public static final int morewallpaper=0x7f050002;
        public static final int notice=0x7f050006;
        public static final int setwallpaper=0x7f050003;
        public static final int setwpmsg=0x7f050004;
        public static final int txt_cquit_body=0x7f05000e;
        public static final int txt_cquit_title=0x7f05000d;
        public static final int txt_crate=0x7f050009;
        public static final int txt_no=0x7f050005;
        public static final int txt_setWall_body=0x7f050010;
        public static final int txt_setWall_title=0x7f05000f;
        public static final int txt_set_success=0x7f050008;
        public static final int txt_yes=0x7f050007;
    }
    public static final class drawable {
        public static final int browerbg=0x7f020000;
        public static final int browerbgback=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int loading=0x7f020003;
        public static final int paper_bg=0x7f020004;
        public static final int title=0x7f020005;
    }
    public static final class layout {
		public static final int brower=0x7f030000;
		public static final int category=0x7f030001;
		public static final int category_element=0x7f030002;
		public static final int choose=0x7f030003;
		public static final int main=0x7f030004;
		public static final int main01=0x7f030005;
        public static final int thumb=0x7f030006;
	}
	public static final class id {
		public static final int adlayout=0x7f060003;
		public static final int adslayout=0x7f060011;
		public static final int gallery=0x7f060004;
		public static final int gridview=0x7f060006;
        public static final int iv_img_cat=0x7f060007;
        public static final int linear=0x7f060000;
        public static final int loading_text=0x7f06000d;
        public static final int more_btn=0x7f060002;
        public static final int more_btn01=0x7f06000f;
        public static final int part1_btn=0x7f060009;
        public static final int part2_btn=0x7f06000a;
		public static final int part3_btn=0x7f06000b;
		public static final int progress_bar=0x7f06000c;
		public static final int see_image=0x7f060010;
		public static final int set_btn=0x7f060001;
		public static final int set_btn01=0x7f06000e;
		public static final int tv_txt_cat=0x7f060008;
        public static final int txt_grid_title=0x7f060005;
	}
	public static final class anim {
		public static final int alpha_in=0x7f040000;
		public static final int alpha_out=0x7f040001;
	}
}
