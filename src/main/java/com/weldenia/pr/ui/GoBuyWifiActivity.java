/*
 * Purchase screen with a titled header and two buttons. Each button opens AppWebViewActivity with
 * the purchase title as its "type" extra, so both buttons lead to the same screen. initData has
 * nothing to load.
 */
package com.weldenia.pr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.view.HeadTitleView;

public class GoBuyWifiActivity extends BaseParentalcontrolaActivity {
	private Button bnt1;
	private Button bnt2;
	private HeadTitleView headView;

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.go_buy);
		bnt1 = (Button) findViewById(R.id.gobuy1);
		bnt2 = (Button) findViewById(R.id.gobuy2);
		headView = (HeadTitleView) findViewById(R.id.head_view);
		// The header uses the same string resource that both buttons pass on.
		headView.setCenterText(getString(R.string.title_buy));
	}

	@Override
	protected void initWidgetActions() {
		bnt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent= new Intent(GoBuyWifiActivity.this,AppWebViewActivity.class);
				intent.putExtra("type", getString(R.string.title_buy));
				startActivity(intent);
				
			}
		});
		
		bnt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent= new Intent(GoBuyWifiActivity.this,AppWebViewActivity.class);
				intent.putExtra("type", getString(R.string.title_buy));
				startActivity(intent);
				
			}
		});
		
	}

}
