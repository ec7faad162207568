package com.obvadex.union.util;

import com.obvadex.union.R;

public class ResourceIds {
	public static final class string {
		public static final int pay_failed = R.string.pay_failed;
		public static final int order_id_empty = R.string.order_id_empty;
		public static final int pay_in_progress = R.string.pay_in_progress;
	}
}
