/*
 * Abstract base for these activities; onCreate only calls BaseActivity.
 */
package com.weldenia.pr.ui;

import android.os.Bundle;

public abstract class BaseParentalcontrolaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
