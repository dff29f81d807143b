package com.zennerel.extension.treaty;

public final class R {
	public static final class color {
		public static final int theme_brown = 0x7f05007a;
		public static final int theme_high_light = 0x7f05007b;
		public static final int theme_light = 0x7f05007c;
	}
	public static final class drawable {
		public static final int treaty_close_white = 0x7f070215;
	}
	public static final class id {
		public static final int treaty_close_img = 0x7f08037a;
		public static final int treaty_content_layout = 0x7f08037b;
		public static final int treaty_web = 0x7f08037c;
	}
	public static final class layout {
		public static final int treaty_dialog = 0x7f0b0111;
	}
}
