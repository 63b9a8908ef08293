/*
 * Empty horizontal-or-vertical container with only a context constructor.
 */
package com.weldenia.pr.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

public class GuideViewOne extends LinearLayout {

	public GuideViewOne(Context context) {
		super(context);
	}
}
