/*
 * Shows the more-settings screen with its title, and opens a feedback screen from the imported
 * feedback library when the opinion row is tapped.
 */
package com.weldenia.pr.ui;

import android.view.View;

import com.umeng.fb.FeedbackAgent;
import com.weldenia.pr.R;
import com.weldenia.pr.ui.view.HeadTitleView;

/**
 * 更多设置
 */
public class MoreSetActivity extends BaseParentalcontrolaActivity {
	private HeadTitleView headView;
	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_more_set);
		headView=(HeadTitleView) findViewById(R.id.head_view);
        headView.setCenterText(getString(R.string.title_more_set));
	}

	@Override
	protected void initWidgetActions() {
		findViewById(R.id.parent_opinion).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap creates a new agent bound to this activity.
				FeedbackAgent agent = new FeedbackAgent(MoreSetActivity.this);
				agent.startFeedbackActivity();
			}
		});
	}
	

}
