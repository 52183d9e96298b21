package com.talreria.quadelor;

/** 自动生成的帮助类，包含所有资源的ID。使用它来访问应用程序资源。 */
public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02000a;
		public static final int skip_button = 0x7f02001b;
	}
	public static final class id {
		public static final int play = 0x7f0b0033;
		public static final int surView = 0x7f0b0032;
	}
	public static final class layout {
		public static final int main = 0x7f03000d;
	}
	public static final class string {
		public static final int app_name = 0x7f080000;
	}
}
