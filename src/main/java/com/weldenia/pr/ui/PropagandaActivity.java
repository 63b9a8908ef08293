/*
 * Landing screen with three buttons. Login opens the login screen and closes this one. Buy and
 * site both open the shared web view screen, each passing a different title string as the "type"
 * extra.
 */
package com.weldenia.pr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.view.MainHeadView;

public class PropagandaActivity extends BaseActivity{

	private MainHeadView headview;
	private Button login,buy,goSite;
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_propaganda);
		headview = (MainHeadView) findViewById(R.id.head_view);
		headview.setTitle(getString(R.string.title_my_select));
		login = (Button) findViewById(R.id.login);
		buy = (Button) findViewById(R.id.buy);
		goSite = (Button) findViewById(R.id.go_site);
	}

	@Override
	protected void initWidgetActions() {
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PropagandaActivity.this,LoginActivity.class);
				startActivity(intent);
				// Finishing here takes this screen off the back stack, so pressing Back on the
				// login screen does not return to it.
				finish();
			}
		});
		// Buy and site differ only in the "type" extra. Neither calls finish(), so this screen
		// stays underneath the web view.
		buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PropagandaActivity.this,AppWebViewActivity.class);
				intent.putExtra("type",getString(R.string.title_buy));
				startActivity(intent);
			}
		});
		goSite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PropagandaActivity.this,AppWebViewActivity.class);
				intent.putExtra("type",getString(R.string.title_gosite));
				startActivity(intent);
			}
		});
	}

}
