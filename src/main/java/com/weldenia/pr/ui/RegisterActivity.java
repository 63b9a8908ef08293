/*
 * Drives a phone sign-in screen in which a mobile number plus either a password or an SMS code is
 * sent to the server, and the user is then moved to a home screen chosen by the router list that
 * comes back. Both network calls go through the shared dataServiceHelper, and each is tagged with
 * a mode constant so that updateView can route the result to doLogin, doGetCode or the router
 * handlers. A successful code request starts a countdown handler whose pending message also keeps
 * the code button disabled. An SMS receiver can fill in the code and submit the form. The receiver
 * and the countdown are torn down in onDestroy.
 */
package com.weldenia.pr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.model.LoginResultModel;
import com.weldenia.pr.service.model.RouterModel;
import com.weldenia.pr.service.net.PhoneLoginJsonHelper;
import com.weldenia.pr.service.net.SendCodeJsonHelper;
import com.weldenia.pr.service.util.PushUtil;
import com.weldenia.pr.ui.constant.Constant;
import com.weldenia.pr.ui.constant.SMSConstant;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.RegularUtil;
import com.weldenia.pr.ui.util.StatusUtil;
import com.weldenia.pr.ui.view.MainHeadView;

import java.util.List;

import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.net.DataJsonAsyncTask;
import netlib.util.StringUtil;

public class RegisterActivity extends BaseReadyDataActivity {

	/**
	 * Mode tags passed with each request; updateView reads them back to decide which handler gets
	 * the parsed result.
	 */
	private static final int DO_LOGIN = 1;
	private static final int SEND_CODE = 5;
	private MainHeadView headview;
	private EditText userName;
	private EditText password;
	private Button next;
	private TextView email;
	private PhoneLoginJsonHelper mobileJsonhelper;

	private SendCodeJsonHelper sendCodeHelper;
	private Button codeBtn;
	/**
	 * Seconds left on the code countdown; doGetCode resets it to 60 and the handler counts it down
	 * to 0.
	 */
	private int time = 60;
	/**
	 * Message code for the countdown; a pending message of this kind also means a countdown is
	 * running.
	 */
	protected static final int CODE_TIME = 0;

	private ImageView remove_all1;
	private ImageView remove_all2;
	private SMSRceiver smsReceiver;

	@Override
	protected void initData() {
		super.initData();
		// One callback object serves every request: preExecute shows the loading dialog and
		// postExecute casts params[0] to the Integer mode and passes it to updateView.
		dataServiceHelper = new DataServiceHelper() {

			@Override
			public Object doInBackground(Object... params) {
				return null;
			}

			@Override
			public void preExecute() {
				showLoadingDialog();
			}

			@Override
			public void postExecute(String TAG, Object result, Object... params) {
				updateView(result, (Integer) (params[0]));
			}
		};
		mobileJsonhelper = new PhoneLoginJsonHelper(this);
		sendCodeHelper = new SendCodeJsonHelper(this);
		
		smsReceiver = new SMSRceiver();
		IntentFilter smsFilter = new IntentFilter(SMSConstant.SMS_KEY);
		// On Android 13 and later the receiver is registered as not exported, so other apps cannot
		// deliver broadcasts to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(smsReceiver, smsFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(smsReceiver, smsFilter);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		headview = (MainHeadView) findViewById(R.id.head_view);
		headview.setTitle(getString(R.string.app_name));
		userName = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.password);
		next = (Button) findViewById(R.id.next_btn);
		email = (TextView) findViewById(R.id.email);

		codeBtn = (Button) findViewById(R.id.code_btn);

		remove_all1 = (ImageView) findViewById(R.id.remove_all1);
		remove_all2 = (ImageView) findViewById(R.id.remove_all2);

		// Starts disabled until the number field holds a valid mobile number.
		codeBtn.setEnabled(false);
	}

	@Override
	protected void initWidgetActions() {
		userName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The code button is usable only while the field holds a valid mobile number and no
				// code countdown runs.
				codeBtn.setClickable(RegularUtil.isMobileNO(s.toString()) && !handler.hasMessages(CODE_TIME));
				codeBtn.setEnabled(RegularUtil.isMobileNO(s.toString()) && !handler.hasMessages(CODE_TIME));
				// A valid mobile number switches the second field to a visible code entry;
				// anything else masks it as a password.
				if (RegularUtil.isMobileNO(s.toString())) {
					password.setHint(getString(R.string.login_code_hint));
					password.setTransformationMethod(null);
					codeBtn.setBackgroundResource(R.drawable.code_btn_selector);
				} else {
					password.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					password.setHint(getString(R.string.login_password_hint));
					codeBtn.setBackgroundResource(R.drawable.code_btn_color_bg_e);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The clear icon is hidden before each edit and shown again afterwards only if the
				// field is not empty.
				remove_all1.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (userName.getText() != null
						&& userName.getText().length() != 0) {
					remove_all1.setVisibility(View.VISIBLE);
				} else {
					remove_all1.setVisibility(View.GONE);
				}
			}
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				remove_all2.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (password.getText() != null
						&& password.getText().length() != 0) {
					remove_all2.setVisibility(View.VISIBLE);
				} else {
					remove_all2.setVisibility(View.GONE);
				}
			}
		});

		remove_all1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userName.setText("");
				remove_all1.setVisibility(View.GONE);
			}
		});

		remove_all2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password.setText("");
				remove_all2.setVisibility(View.GONE);
			}
		});
		codeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInportError();
			}
		});
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						AppWebViewActivity.class);
				intent.putExtra("type",
						getString(R.string.title_email_register));
				startActivity(intent);
			}
		});
	}

	private void sendCode() {
		// The current number field text is sent as-is; the button is enabled only for a valid
		// number, and the reply arrives in updateView under SEND_CODE.
		sendCodeHelper.updateParams(userName.getText().toString());
		asyncTask = new DataJsonAsyncTask(toString(), dataServiceHelper,
				sendCodeHelper);
		dataPool.execute(asyncTask, SEND_CODE);
	}

	private void doPhoneLogin(String mobile, String password) {
		mobileJsonhelper.updateParams(mobile, password);
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,
				mobileJsonhelper);
		dataPool.execute(asyncTask, DO_LOGIN);
	}

	/**
	 * Checks run in order and stop at the first failure: empty number, invalid number, then a
	 * second field shorter than 6 characters. For example, "12345" is rejected and "123456" goes
	 * on to doPhoneLogin.
	 */
	public void isInportError() {
		String phone = userName.getText().toString();
		String pass = password.getText().toString();
		if (phone == null || phone.equals("")) {
			Toast.makeText(this, getString(R.string.login_id_error),
					Toast.LENGTH_SHORT).show();
		} else if (!RegularUtil.isMobileNO(phone)) {
			Toast.makeText(this, getString(R.string.login_phone_fail),
					Toast.LENGTH_SHORT).show();
		} else if (pass.length() < 6) {
			Toast.makeText(this, getString(R.string.login_code_error),
					Toast.LENGTH_SHORT).show();
		} else {
			doPhoneLogin(phone, pass);
		}

	}

	/**
	 * Hides the dialog from preExecute. A null result or an ErrorModel gives a generic error
	 * toast; otherwise the result goes to a handler only when both the mode and the result type
	 * match, and any other pairing is ignored.
	 */
	private void updateView(Object object, int mode) {
		hideLoadingDialog();
		if (object == null) {
			Toast.makeText(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else if (object instanceof ErrorModel) {
			Toast.makeText(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else {
			if (mode == DO_LOGIN && object instanceof LoginResultModel) {
				LoginResultModel model = (LoginResultModel) object;
				doLogin(model);
			} else if (mode == GET_ROUTERS
					&& object instanceof AllRoutersModel) {
				mAllRoutersModel = (AllRoutersModel) object;
				doGetAllRouters();
			} else if (mode == SEND_CODE && object instanceof LoginResultModel) {
				LoginResultModel model = (LoginResultModel) object;
				doGetCode(model);

			} else if (mode == GET_ROUTER_SECRET
					&& object instanceof AllRoutersModel) {
				AllRoutersModel model = (AllRoutersModel) object;
				doGetRouterSecret(model);
			}
		}
	}

	/**
	 * Code 0 means the SMS was sent: the countdown restarts from 60 and the first tick runs at
	 * once; any other code shows the server message.
	 */
	private void doGetCode(LoginResultModel model) {
		if (model.getCode() == 0) {
			time = 60;
			handler.sendEmptyMessage(CODE_TIME);
		} else {
			Toast.makeText(this, model.getMsg(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * On success this broadcasts the logged-in state, stores the uid, token, phone and expiry,
	 * registers the push token, and hands the token to getAllRouters for the next step.
	 */
	public void doLogin(LoginResultModel model) {
		if (model.getCode() == 0) {
			Intent intent = new Intent(Constant.MENU_LOGIN_CHANGR_STATE);
	        intent.putExtra(Constant.MENU_LOGIN_CHANGR_KEY, Constant.MENU_LOGIN_STATE_LOGIN);
	        sendBroadcast(intent);
	        Log.e("tag", "执行到了这里--------------1");
			token = model.getToken();
			LoginUtil.setUid(this, model.getUid());
			getAllRouters(token);
			LoginUtil.setToken(this, token);
			LoginUtil.savePhone(this, userName.getText().toString());
			PushUtil.doPostPushToken(this);
			LoginUtil.savaExpire(getApplicationContext(), model.getExpire());
		} else {
			Toast.makeText(this, model.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An empty router list leads to FalseHomeActivity with type "1". Otherwise every MAC is saved,
	 * a saved router that is still listed is kept as the current one, and MainActivity opens with
	 * the whole model. A non-zero code is passed to StatusUtil.doCode406.
	 */
	protected void doGetAllRouters() {
		boolean isExist = false;
		if (mAllRoutersModel.getCode() == 0) {
			List<RouterModel> list = mAllRoutersModel.getRouters();
			if (list.size() == 0) {
				Intent intent = new Intent(RegisterActivity.this,
						FalseHomeActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				finish();
			} else {
				macs = "";
				for (int i = 0; i < list.size(); i++) {
					// Each MAC is followed by a comma, so routers A and B give "A,B," including
					// the trailing comma.
					macs += list.get(i).getMac() + ",";
				}
				LoginUtil.savaMacs(this, macs);
				Intent intent = new Intent(RegisterActivity.this,
						MainActivity.class);
				intent.putExtra("model", mAllRoutersModel);

				// With no saved MAC the first router is chosen; isExist stays false here, so the block
				// below writes the same first router again.
				if (LoginUtil.getMac(this) == null) {
					LoginUtil.setMac(this, mAllRoutersModel.getRouters().get(0)
							.getMac());
					LoginUtil.setName(this, mAllRoutersModel.getRouters()
							.get(0).getName());
				} else {
					for (int i = 0; i < list.size(); i++) {
						if (LoginUtil.getMac(this).equals(
								mAllRoutersModel.getRouters().get(i).getMac())) {
							isExist = true;
							break;
						}
					}
				}
				// Fall back to the first router when the saved one is no longer listed
				if (!isExist) {
					LoginUtil.setName(this, mAllRoutersModel.getRouters()
							.get(0).getName());
					LoginUtil.setMac(this, mAllRoutersModel.getRouters()
							.get(0).getMac());
				}
				finish();
				startActivity(intent);

			}
		} else {
			StatusUtil.doCode406(this, mAllRoutersModel.getCode());
		}
	}
	

	@Override
	boolean isBind() {
		return false;
	}


	// Counts the code button down once per second until it can be used again
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_TIME:
				// At 0 the button is enabled again only if the field still holds a valid number,
				// and no more ticks are scheduled, so hasMessages turns false.
				if (time == 0) {
					codeBtn.setEnabled(RegularUtil.isMobileNO(userName.getText().toString()));
					codeBtn.setText(getString(R.string.login_code_btn_text));
					codeBtn.setBackgroundResource(R.drawable.code_btn_selector);
					handler.removeMessages(CODE_TIME);
				} else {
					// Shows the current value, then decrements it. From 60 the labels run 60 down
					// to 1, one per second, and the reset tick comes about a second after the
					// label 1.
					codeBtn.setText(time-- + "秒");
					codeBtn.setEnabled(false);
					codeBtn.setBackgroundResource(R.drawable.code_btn_color_bg_e);
					handler.sendEmptyMessageDelayed(CODE_TIME, 1000);
				}
				break;
			}
		}
	};
	
	// Fills in the verification code from the incoming SMS and submits it
	public class SMSRceiver extends BroadcastReceiver{

	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	String Address = intent.getStringExtra(SMSConstant.SMS_KEY_VALUES_ADDRESS);
	            String SmsContent = intent.getStringExtra(SMSConstant.SMS_KEY_VALUES_CONTENT);            
	            // Only messages from this one fixed sender address are used; StringUtil.getNumber
	            // pulls the number out of the body before the form is checked and submitted.
	            if(Address.equals("106912345678")) {
	            	password.setText(StringUtil.getNumber(SmsContent));
					isInportError();
	            }
	        }
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made in initData, and drops any pending countdown tick so the
		// handler does not touch views after the screen is gone.
		unregisterReceiver(smsReceiver);
		handler.removeMessages(CODE_TIME);
		super.onDestroy();	
	}

}
