/*
 * Shows a full-screen alert built from a push payload and lets the user change the device's
 * control level from it. initData parses the JSON extra into pushMap and seeds a DeviceModel with
 * the current level. initWidgetActions needs both pushMap and the views from initView to draw the
 * three toggles and the message. A tap picks a new level and sends it through
 * PushDialogUpDataJsonHelper on the task pool. updateView applies the new level to the icons only
 * when the server answers code 0. The screen wakes the device and, after 60 s, releases the wake
 * lock and closes itself through the handler.
 */
package com.weldenia.pr.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldenia.pr.R;
import com.weldenia.pr.service.model.DeviceModel;
import com.weldenia.pr.service.model.UpDataDeviceModel;
import com.weldenia.pr.service.net.PushDialogUpDataJsonHelper;
import com.weldenia.pr.ui.util.WakeLockManagerUtil;

import java.util.Map;

import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.net.DataAsyncTaskPool;
import netlib.net.DataJsonAsyncTask;

public class PushDialogActivity extends BaseParentalcontrolaActivity {

	/**
	 * Intent extra key for the push payload, a JSON object parsed into a map of string values.
	 */
	public static final String PUSH_STR_KEY = "push_str_key";
	protected DataAsyncTaskPool dataPool;
	protected DataServiceHelper dataServiceHelper;
	protected DataJsonAsyncTask asyncTask;
	private ImageView chat, game, video;
	private TextView text;
	private DeviceModel data;
	private String pushMessage;
	private Map<String, String> pushMap;
	private PushDialogUpDataJsonHelper jsonHelper;
	private PowerManager.WakeLock mWakelock;
	/**
	 * WAKELOCK and UP_DATA both equal 1 without clashing, because the first is a Handler message
	 * code and the second a request mode for the task pool.
	 */
	private int WAKELOCK = 1;
	private int UP_DATA = 1;
	/**
	 * Level requested by the last tap, kept so that updateView can commit it to data once the
	 * update succeeds.
	 */
	private int leveled = 0;

	/**
	 * Runs when the 60 s delayed message fires: it releases the wake lock and closes the dialog,
	 * swallowing any failure from either step.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				WakeLockManagerUtil.recycle();
				finish();
			} catch (Exception e) {

			}

		}

	};

	@Override
	protected void initData() {
		data = new DeviceModel();
		pushMessage = getIntent().getStringExtra(PUSH_STR_KEY);
		try {
			pushMap = new Gson().fromJson(pushMessage, new TypeToken<Map<String, String>>() {
			}.getType());
		} catch (Exception e) {
		}

		// The level arrives as text and may carry a decimal part, so only the part before the dot
		// is parsed; for example, "20.0" becomes 20.
		data.setControl_level(Integer.valueOf(pushMap.get("c_l").split("\\.")[0]));
		dataPool = new DataAsyncTaskPool();
		dataServiceHelper = new DataServiceHelper() {

			@Override
			public void preExecute() {
				showLoadingDialog();
			}

			@Override
			public void postExecute(String TAG, Object result, Object... params) {
				// The request mode arrives as params[0] and picks the branch in updateView.
				updateView(result, (Integer) params[0]);
			}

			@Override
			public Object doInBackground(Object... params) {
				return null;
			}
		};
		jsonHelper = new PushDialogUpDataJsonHelper(PushDialogActivity.this);
	}

	@Override
	protected void initView() {
		// These flags let the dialog show over the lock screen, dismiss it, switch the display on
		// and keep it on while the dialog is open.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_push_dialog);
		chat = (ImageView) findViewById(R.id.chat);
		game = (ImageView) findViewById(R.id.game);
		video = (ImageView) findViewById(R.id.video);
		text = (TextView) findViewById(R.id.text);
	}

	@Override
	protected void initWidgetActions() {
		displayUI(data);
		// Key "i" holds the message text shown under the toggles.
		text.setText(pushMap.get("i").toString());
		chat.setOnClickListener(limitListener);
		game.setOnClickListener(limitListener);
		video.setOnClickListener(limitListener);
		// The wake lock taken here is released by the handler after 60000 ms or by onStop,
		// whichever comes first.
		WakeLockManagerUtil.wakeLockAndBright(this);
		handler.sendEmptyMessageDelayed(WAKELOCK, 60000);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.more) {
			Intent intent = new Intent(PushDialogActivity.this, ManagementActivity.class);
			// Key "m" is passed on as the device id and "d_m" as its MAC address.
			intent.putExtra("dev_id", pushMap.get("m").toString());
			intent.putExtra("mac", pushMap.get("d_m").toString());
			startActivity(intent);
			finish();
		} else if (view.getId() == R.id.esc) {
			finish();
		}
	}

	/**
	 * Any exception while launching is swallowed, so a failed launch leaves the dialog as it is.
	 */
	public void startAPP(String appPackageName) {
		try {
			Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
			startActivity(intent);
		} catch (Exception e) {
			// Not launch app
		}
	}

	/**
	 * Every reply hides the loading dialog first. Null and ErrorModel replies both show the
	 * generic data error toast.
	 */
	protected void updateView(Object object, int mode) {
		hideLoadingDialog();
		if (object == null) {
			Toast.makeText(PushDialogActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		} else if (object instanceof ErrorModel) {
			Toast.makeText(PushDialogActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		} else if (mode == UP_DATA) {
			UpDataDeviceModel data = (UpDataDeviceModel) object;
			// Only on code 0 is the requested level copied into data and the icons redrawn. Any
			// other code leaves the icons on the old level.
			if (data.getCode() == 0) {
				Toast.makeText(PushDialogActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				PushDialogActivity.this.data.setControl_level(leveled);
				displayUI(PushDialogActivity.this.data);
			} else if (data.getCode() != 2003003
					&& (data.getApp_code() == null || Integer.parseInt(data.getApp_code()) != 100005)) {
				Toast.makeText(PushDialogActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void displayUI(DeviceModel data) {
		changeLimitBtn(data.getControl_level());
	}

	/**
	 * Maps level to icons: 0 opens all three; 10 blocks game and video and limits chat; 20 limits
	 * game and blocks video; 30 limits video only. Any other value keeps the current icons but is
	 * still passed to setStatus.
	 */
	private void changeLimitBtn(int level) {
		if (level == 0) {
			game.setImageResource(R.drawable.activity_dialog_game_n);// 打开游戏
			chat.setImageResource(R.drawable.activity_dialog_chat_n);// 打开聊天
			video.setImageResource(R.drawable.activity_dialog_video_n);// 打开视屏
		} else if (level == 10) {
			game.setImageResource(R.drawable.activity_dialog_game_ban);// 禁止游戏
			chat.setImageResource(R.drawable.activity_dialog_chat_p);// 限制聊天
			video.setImageResource(R.drawable.activity_dialog_video_ban);// 禁止视屏
		} else if (level == 20) {
			game.setImageResource(R.drawable.activity_dialog_game_p);// 限制游戏
			chat.setImageResource(R.drawable.activity_dialog_chat_n);// 打开聊天
			video.setImageResource(R.drawable.activity_dialog_video_ban);// 禁止视屏
		} else if (level == 30) {
			game.setImageResource(R.drawable.activity_dialog_game_n);// 打开游戏
			chat.setImageResource(R.drawable.activity_dialog_chat_n);// 打开聊天
			video.setImageResource(R.drawable.activity_dialog_video_p);// 限制视屏
		}
		setStatus(level);
	}

	private View.OnClickListener limitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the button whose level is already active turns limits off. For example, at
			// level 20 a tap on game sends 0, while at level 0 the same tap sends 20.
			int select = 0;
			if (v.getId() == R.id.chat) {
				if (data.getControl_level() != 10)
					select = 10;
			} else if (v.getId() == R.id.game) {
				if (data.getControl_level() != 20)
					select = 20;
			} else if (v.getId() == R.id.video) {
				if (data.getControl_level() != 30)
					select = 30;
			}
			// Clickability follows the requested level at once, before the server replies.
			setStatus(select);
			upData(pushMap.get("m"), select + "", pushMap.get("d_m"));
			leveled = select;
		}

	};

	/**
	 * Each update builds a new task tagged with this activity's string form and runs it in the
	 * pool as UP_DATA.
	 */
	private void upData(String dev_id, String control_level, String mac) {
		jsonHelper.updateParams(dev_id, control_level, mac);
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper, jsonHelper);
		dataPool.execute(asyncTask, UP_DATA);
	}

	/**
	 * At 10 only chat stays clickable, so tapping chat to return to 0 is the only way out. At 20
	 * video is locked, and at 0 and 30 all three buttons respond. Other levels leave clickability
	 * unchanged.
	 */
	public void setStatus(int level) {
		if (level == 0) {
			game.setClickable(true);
			video.setClickable(true);
			chat.setClickable(true);
		} else if (level == 10) {
			game.setClickable(false);
			video.setClickable(false);
			chat.setClickable(true);
		} else if (level == 20) {
			game.setClickable(true);
			video.setClickable(false);
			chat.setClickable(true);
		} else if (level == 30) {
			game.setClickable(true);
			video.setClickable(true);
			chat.setClickable(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause(); 
	}
	
	@Override
	protected void onDestroy() {
		// A dialog closed before 60 s drops its timer, so it cannot release a newer dialog's wake lock.
		handler.removeMessages(WAKELOCK);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The wake lock is also released whenever the dialog stops being visible, not only after
		// the 60 s timer.
		try {
			WakeLockManagerUtil.recycle();
		} catch (Exception e) {
		}
	}
}
