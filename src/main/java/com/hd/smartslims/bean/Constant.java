/*
 * Drawable ids of the help pages, in the order the pager shows them.
 */
package com.hd.smartslims.bean;

import com.hd.smartslims.R;

public class Constant {

	public static final int[] BACKGROUND = { R.drawable.help_tran_2,
			R.drawable.help_trans_3, R.drawable.help_trans_4,
			R.drawable.help_trans_5 };
}
