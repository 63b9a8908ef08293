/*
 * Shows the parent opinion layout with its title; it loads no data and sets no actions.
 */
package com.weldenia.pr.ui;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.view.HeadTitleView;

/**
 * 家长意见
 *
 */
public class ParentOpinionActivity extends BaseParentalcontrolaActivity{
	private HeadTitleView headView;
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_parent_opinion);
		headView=(HeadTitleView) findViewById(R.id.head_view);
        headView.setCenterText(getString(R.string.title_parent_opinion));
	}

	@Override
	protected void initWidgetActions() {
		
	}

}
