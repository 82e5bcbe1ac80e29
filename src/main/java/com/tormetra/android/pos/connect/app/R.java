package com.tormetra.android.pos.connect.app;

public final class R {
	private R() {
	}

	public static final class color {

		private color() {
		}

		public static int black = 0x7f050021;
		public static int purple_200 = 0x7f0502fa;
		public static int purple_500 = 0x7f0502fb;
		public static int purple_700 = 0x7f0502fc;
		public static int teal_200 = 0x7f050309;
		public static int teal_700 = 0x7f05030a;
		public static int white = 0x7f05030d;
	}

	public static final class string {

		private string() {
		}

		public static int app_heading = 0x7f0f0021;
		public static int app_name = 0x7f0f0022;

	}

	public static final class style {

		private style() {
		}

		public static int Theme_WiEgenConnectApp = 0x7f100294;
	}

	public static final class xml {

		private xml() {
		}

		public static int backup_rules = 0x7f120000;
		public static int data_extraction_rules = 0x7f120001;
	}

}
