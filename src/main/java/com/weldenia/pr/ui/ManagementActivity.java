/*
 * Shows one device's settings (name, two notification switches, a control level chosen with three
 * icons, and a block time) and sends each change to the server. initData builds one
 * DataServiceHelper whose postExecute passes every finished request to updateView, together with
 * the integer mode given to dataPool.execute. Each request method must therefore use a mode that
 * updateView handles. The device arrives in the intent, or, if absent, is fetched by mac through
 * getOneInfoNet. CodeUtil callbacks can start a plug update or a secret refresh; their responses
 * chain into storing secrets and fetching the device again. The field data is the shared state
 * that every listener reads, and each accepted response replaces it before displayUI redraws.
 */
package com.weldenia.pr.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.model.DeviceModel;
import com.weldenia.pr.service.model.LoginResultModel;
import com.weldenia.pr.service.model.RouterModel;
import com.weldenia.pr.service.model.UpDataDeviceModel;
import com.weldenia.pr.service.net.GetRouterSecretJsonHelper;
import com.weldenia.pr.service.net.RoutersOneDevicesJsonHelper;
import com.weldenia.pr.service.net.UpDataDeviceSetJsonHelper;
import com.weldenia.pr.service.net.UpdatePrPlugJsonHelper;
import com.weldenia.pr.ui.util.CodeUtil;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.StatusUtil;
import com.weldenia.pr.ui.view.DeviceListView;
import com.weldenia.pr.ui.view.HeadTitleView;
import com.weldenia.pr.ui.view.SetTimeView;
import com.weldenia.pr.ui.view.Switch;

import java.util.List;

import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.net.DataAsyncTaskPool;
import netlib.net.DataJsonAsyncTask;

/**
 * 设备管理界面
 */
public class ManagementActivity extends BaseParentalcontrolaActivity{
	private HeadTitleView headView;
	private EditText nameEdit;
	private RelativeLayout editLayout;
	private View pen;
	private ImageView firstIcon;
	private ImageView hightIcon;
	private Switch firstSwitch;
	private Switch highSwitch;
	private ImageView game;
	private ImageView video;
	private ImageView chat;
	
	private TextView limited_infor;
	/**
	 * Current device state. Every upload takes its unchanged fields from here, and an accepted
	 * server response replaces it.
	 */
	private DeviceModel data;
	//网络请求控制器
	protected DataServiceHelper dataServiceHelper;
	protected DataAsyncTaskPool dataPool;
	/**
	 * Holds only the most recently started request; each request method overwrites it.
	 */
	protected DataJsonAsyncTask asyncTask;
	private UpDataDeviceSetJsonHelper jsonHelper;
	private RoutersOneDevicesJsonHelper jsonOneHelper;
	private UpdatePrPlugJsonHelper plugHelper;
	private GetRouterSecretJsonHelper getRouterSecretJsonHelper;
	/**
	 * Mode tags passed as the second argument of dataPool.execute and read back in updateView to
	 * choose how to cast the result.
	 */
	private int UP_DATA=1;
	private int GET_ONE_INFO=1001; 
	private int UPDATE_PLUG=1002; 
	private int GET_ROUTER_SECRET=1003; 
	private DeviceListView deviceListView;
	//计算打开自动控制的时间
	private long time;
	private View activityRootView;
	/**
	 * The switch listeners upload only once these are true. displayUI sets them after its first
	 * setChecked calls, so checks made during the first fill are not uploaded.
	 */
	private boolean openFirstLine=false;
	private boolean openHightLine=false;
	private CodeUtil codeUtil;
	/**
	 * Device mac, taken from the model or the intent and sent as the body of getOneInfoNet.
	 */
	private String mac;
	private SetTimeView setTimeView;
	/**
	 * Key for the stored client secret. It comes from LoginUtil.getMac when a model is passed,
	 * otherwise from the intent.
	 */
	private String dev_id;
	/**
	 * When false, displayUI leaves nameEdit untouched. updateView sets it back to true at each
	 * response and clears it only after a successful save, so the typed name stays as entered.
	 */
	private boolean isDisplayName=true;
	@Override
	protected void initData() {
		
		// Null when the screen is opened with dev_id and mac instead; initWidgetActions then
		// fetches the device.
		data=(DeviceModel) getIntent().getSerializableExtra("model");
		dataPool = new DataAsyncTaskPool();
		// One helper serves every request: preExecute shows the loading dialog, and postExecute
		// forwards the result and the mode (params[0]) to updateView, which hides the dialog.
		dataServiceHelper=new DataServiceHelper() {
			
			@Override
			public void preExecute() {
				showLoadingDialog();
			}
			
			@Override
			public void postExecute(String TAG, Object result, Object... params) {
				updateView(result,(Integer)params[0]);
			}
			
			@Override
			public Object doInBackground(Object... params) {
				return null;
			}
		};
		jsonHelper=new UpDataDeviceSetJsonHelper(this);
		jsonOneHelper=new RoutersOneDevicesJsonHelper(this);
		plugHelper=new UpdatePrPlugJsonHelper(this);
		getRouterSecretJsonHelper=new GetRouterSecretJsonHelper(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_management);
		codeUtil=new CodeUtil(ManagementActivity.this);
		headView=(HeadTitleView) findViewById(R.id.head_view);
		headView.setCenterText(getString(R.string.title_management));
		editLayout=(RelativeLayout) findViewById(R.id.edit_layout);
		nameEdit=(EditText) findViewById(R.id.name_edit);
		setTimeView=(SetTimeView) findViewById(R.id.set_time);
		deviceListView=new DeviceListView(ManagementActivity.this);
		activityRootView=findViewById(R.id.layout);
		firstIcon=(ImageView) findViewById(R.id.first_icon);
		hightIcon=(ImageView) findViewById(R.id.most_icon);
		firstSwitch=(Switch) findViewById(R.id.first_switchBtn);
		highSwitch=(Switch) findViewById(R.id.high_switchBtn);
		
		
		game=(ImageView) findViewById(R.id.game_btn);
		video=(ImageView) findViewById(R.id.video_btn);
		chat=(ImageView) findViewById(R.id.chat_btn);
		
		
		limited_infor=(TextView) findViewById(R.id.limited_infor);
		pen=findViewById(R.id.pen);
		//获取EditText父布局的宽度 显示popView时用
		editLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int width = editLayout.getMeasuredWidth();
				deviceListView.initPopuWindow(width);
				// Removed after the first layout, so the popup is sized only once, from the
				// measured width of the edit row.
				editLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
	}
	
	@Override
	protected void initWidgetActions() {
		if(data!=null){
			//计算开启控制的时间
		time=data.getBlock_end_time()-data.getBlock_start_time();
			displayUI(data);
			mac = data.getMac();
			// With a passed model, dev_id comes from LoginUtil rather than from the model.
			dev_id = LoginUtil.getMac(ManagementActivity.this);
		}else{//需要用mac获取该路由的其它信息
			dev_id=getIntent().getStringExtra("dev_id");
			mac = getIntent().getStringExtra("mac");
			// Until this response arrives, data is the stub built in getOneInfoNet, holding only
			// mac.
			getOneInfoNet(dev_id, LoginUtil.getSecret(ManagementActivity.this, dev_id));
		}
		// CodeUtil calls these back while handling server codes: updataRouter starts a plug
		// update, starHandler refetches the device, and getSecret refreshes the stored secrets.
		codeUtil.setCodeCallBack(new CodeUtil.CodeCallBack() {
			
			@Override
			public void updataRouter() {
				updatePlugNet(UPDATE_PLUG);
			}

			@Override
			public void starHandler() {
					// Skips the refetch when dev_id is null or empty, since the secret is looked
					// up by it.
					if(dev_id!=null&&!dev_id.equals("")){
						getOneInfoNet(dev_id, LoginUtil.getSecret(ManagementActivity.this, dev_id));
					}
			}

			

		 @Override
			public void removeHandler() {
				
			}

			@Override
			public void getSecret() {//获取路由器secret
				// Asks for secrets for every mac that LoginUtil.getMacs returns.
				getRouterSecret(LoginUtil.getToken(ManagementActivity.this),LoginUtil.getMacs(ManagementActivity.this));
			}

			@Override
			public void onInstall() {
				
			}

		});
		
		// Sends the inverse of the stored connection_notify, not isChecked. The block value is
		// computed by StatusUtil from the current time in seconds and the stored block window.
		firstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(openFirstLine){
					upData("", data.getControl_level()+"",StatusUtil.getTimeLimitStatus
							(System.currentTimeMillis()/1000,data.getBlock_start_time(),	
									data.getBlock_end_time())+"",
									StatusUtil.changeIntByBoolean(!StatusUtil.changeBooleanByInt(data.getConnection_notify())) +"",data.getHeavy_traffic_notify()+"",data.getMac());
				}
			}
		});
		
		nameEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		highSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirrors the first switch, inverting heavy_traffic_notify while sending the
				// stored connection_notify.
				if(openHightLine){
					upData("", data.getControl_level()+"",StatusUtil.getTimeLimitStatus
							(System.currentTimeMillis()/1000,data.getBlock_start_time(),	
									data.getBlock_end_time())+"",
									data.getConnection_notify()+"",StatusUtil.changeIntByBoolean(!StatusUtil.changeBooleanByInt(data.getHeavy_traffic_notify()))+"",data.getMac());
				}
				
			}
		});
		
		setTimeView.setTimeListener(new SetTimeView.SetTimeListener() {
			
			@Override
			public void clickTime(long time) {//自动开启控制的时间
				// Kept in the field so that displayUI can show the chosen time again after a
				// response.
				ManagementActivity.this.time=time;
				upData("", data.getControl_level()+"",time+"",
						data.getConnection_notify()+"",data.getHeavy_traffic_notify()+"",data.getMac());
				
			}
		});
		
		
		// All three icons share limitListener, which tells them apart by view id.
		game.setOnClickListener(limitListener);
		chat.setOnClickListener(limitListener);
		video.setOnClickListener(limitListener);
		
		pen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hides the device list, then saves the typed name; the other fields are resent
				// from data.
				deviceListView.dismissPop();
				upData(nameEdit.getText().toString(), data.getControl_level()+"",StatusUtil.getTimeLimitStatus
						(System.currentTimeMillis()/1000,data.getBlock_start_time(),	
								data.getBlock_end_time())+"",
								data.getConnection_notify()+"",data.getHeavy_traffic_notify()+"",
								data.getMac());
			}
		});
		
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Names longer than 20 by StatusUtil's count are cut with getMaxLengthString, and
				// the setText call runs this watcher again with the cut text.
				if(StatusUtil.getStringLength(s.toString())>20){
					nameEdit.setText(StatusUtil.getMaxLengthString(s.toString()));
				}
				
				if(s.toString().contains("   ")){
					deviceListView.changeText(s.toString().split("   ", -1)[0]);
					}else{
						deviceListView.changeText(s.toString());
					}
				if(s.toString().contains("  ")){
					deviceListView.changeText(s.toString().split("  ", -1)[0]);
					}else{
						deviceListView.changeText(s.toString());
					}
				// This check runs after the two wider-space checks, so the final changeText call
				// receives the text up to the first single space; for example, "Tom  pad" gives
				// "Tom".
				if(s.toString().contains(" ")){
					deviceListView.changeText(s.toString().split(" ", -1)[0]);
					}else{
						deviceListView.changeText(s.toString());
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		deviceListView.setOnClickDeviceListener(new DeviceListView.OnClickDeviceListener() {
			
			@Override
			public void OnClickDeviceItem(String deviceName) {
				// Choosing a listed device fills the name field, cut to the maximum length.
				nameEdit.setText(StatusUtil.getMaxLengthString(deviceName));
			}
		});
		
		//根据软键盘是否弹出 显示或隐藏设备列表
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = activityRootView.getRootView().getHeight();
				// The keyboard counts as shown when the root height exceeds the visible frame by
				// more than 100 pixels; for example, a root of 1920 and a visible height of 1200
				// give 720, so the list pops up.
				int heightDifference = screenHeight - (r.bottom - r.top);
				if (heightDifference > 100) {
					deviceListView.showPop(editLayout);
					// Here only a double space splits the text, unlike the watcher above.
					if(nameEdit.getText().toString().contains("  ")){
					deviceListView.changeText(nameEdit.getText().toString().split("  ", -1)[0]);
					}else{
						deviceListView.changeText(nameEdit.getText().toString());
					}
				} else {
					deviceListView.dismissPop();
				}
			}

		});
	}
	
	
	//显示界面数据
	private void displayUI(DeviceModel data) {
		
		if(isDisplayName){
		if(data.getName()!=null&&!data.getName().equals("")){
			nameEdit.setText(StatusUtil.getMaxLengthString(data.getName()));
			}else{
				// With no stored name, a mac containing this prefix gets a name from its last six
				// hex digits, uppercased. For example, "d4:ee:07:12:ab:cd" becomes "12abcd" after
				// removing colons, then "12ABCD".
				if(data.getMac().contains("d4:ee:07")){//极路由的默认名字
					String macName=data.getMac().replaceAll(":", "");
					nameEdit.setText("极路由_"+macName.substring(macName.length()-6, macName.length()).toUpperCase());
				}else
					nameEdit.setText(getString(R.string.no_device_name));
			}
		}
		if(StatusUtil.changeBooleanByInt(data.getConnection_notify())){
			firstIcon.setImageResource(R.drawable.home_item_first_line_open_icon);
		}else firstIcon.setImageResource(R.drawable.home_item_first_line_icon);
		
		if(StatusUtil.changeBooleanByInt(data.getHeavy_traffic_notify())){
			hightIcon.setImageResource(R.drawable.home_item_high_open_icon);
		}else hightIcon.setImageResource(R.drawable.home_item_high_icon);
		
		// setChecked runs before openFirstLine and openHightLine are set on the first fill.
		firstSwitch.setChecked(StatusUtil.changeBooleanByInt(data.getConnection_notify()));
		highSwitch.setChecked(StatusUtil.changeBooleanByInt(data.getHeavy_traffic_notify()));
		
		 changeLimitBtn(data.getControl_level());
		openFirstLine=true;
		openHightLine=true;
		
		// Shows the value in the time field: the stored window length, or the last time chosen.
		setTimeView.setTime(time);
		
	}
	
	/**
	 * Every save sends all six fields as strings. The pen and Enter paths send the typed name,
	 * other callers send an empty name, and limitListener and Enter send an empty block_duration.
	 */
	private void upData(String name,String control_level,String block_duration,
			String connection_notify,String heavy_traffic_notify,String mac) {
		jsonHelper.updateParams(name, control_level, block_duration, connection_notify, heavy_traffic_notify, mac);
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,jsonHelper);
		dataPool.execute(asyncTask, UP_DATA);
	}
	/**
	 * Replaces data with a stub holding only the field mac, serialized by Gson as the request
	 * body. Every caller passes dev_id as the first parameter.
	 */
	private void getOneInfoNet(String mac,String client_secret) {
		data=new DeviceModel();
		data.setMac(this.mac);
		jsonOneHelper.updateParams(mac, client_secret,new Gson().toJson(data) );
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,jsonOneHelper);
		dataPool.execute(asyncTask, GET_ONE_INFO);
	}
	
	protected void getRouterSecret(String token, String sns) {
		// Drops one trailing comma, so "a,b," becomes "a,b".
		String sn=sns.charAt(sns.length()-1)==','?sns.substring(0, sns.length()-1):sns;
		getRouterSecretJsonHelper.updateParams(token, sn);
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,getRouterSecretJsonHelper);
		dataPool.execute(asyncTask, GET_ROUTER_SECRET);
	}
	
	/**
	 * Its only caller passes UPDATE_PLUG, so the mode tag also picks the UPDATE_PLUG branch in
	 * updateView.
	 */
	private void updatePlugNet(int mode) {
		plugHelper.updateParams();
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,plugHelper);
		dataPool.execute(asyncTask, mode);
	}
	
	protected void updateView(Object object, int mode) {
		hideLoadingDialog();
		// Reset at each response, so only the save path below can keep the typed name.
		isDisplayName=true;
		if (object == null) 
			Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		else if(object instanceof ErrorModel){
			ErrorModel errorModel=(ErrorModel) object;
			// doCode decides whether the generic error toast is shown.
			if(codeUtil.doCode(errorModel.getCode()))
			Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		}
		else {
			if(mode==UP_DATA){
				UpDataDeviceModel model=(UpDataDeviceModel) object;
				// A save counts as successful only when code is 0 and app_code is exactly "0".
				// doAppCode then decides whether app_data replaces data, and the success toast
				// shows either way.
				if(model.getCode()==0&&"0".equals(model.getApp_code())){
					if(model.getApp_code()!=null){
						if(codeUtil.doAppCode(Integer.parseInt(model.getApp_code()))){
							data=model.getApp_data();
							//更新数据后不重新赋值名字
							isDisplayName=false;
							displayUI(data);
						}
					}
					Toast.makeText(this, getString(R.string.device_set_updata_success),  Toast.LENGTH_SHORT).show();
				   }else if(model.getCode()==0&&model.getApp_code()!=null){
						// A code from the router's app, such as an expired secret, goes to its handler.
						if(codeUtil.doAppCode(Integer.parseInt(model.getApp_code())))
					   Toast.makeText(this, model.getMsg(),  Toast.LENGTH_SHORT).show();
				   }else{
						// Any nonzero code goes to doCode, which decides whether the server
						// message is shown.
						if(codeUtil.doCode(model.getCode()))
					   Toast.makeText(this, model.getMsg(),  Toast.LENGTH_SHORT).show();
				   }
			}
			if(mode==GET_ONE_INFO){
				UpDataDeviceModel model=(UpDataDeviceModel) object;
				if(model.getCode()==0){
					if(model.getApp_code()!=null){
						if(codeUtil.doAppCode(Integer.parseInt(model.getApp_code()))){
							data=model.getApp_data();
							// The block time is recomputed from the fetched window, unlike after a
							// save.
							time=data.getBlock_end_time()-data.getBlock_start_time();
							displayUI(data);
						}
					}
				   }else{
						if(codeUtil.doCode(model.getCode()))
					   Toast.makeText(this, model.getMsg(),  Toast.LENGTH_SHORT).show();
				   }
			}else if(mode==UPDATE_PLUG){
				LoginResultModel pModel=(LoginResultModel) object;
				// Secrets are refetched whatever code the plug update returns, and a nonzero code
				// also shows its message.
				getRouterSecret(LoginUtil.getToken(ManagementActivity.this), LoginUtil.getMacs(ManagementActivity.this));	
				if (pModel.getCode() != 0)
						Toast.makeText(this,  pModel.getMsg(), Toast.LENGTH_SHORT).show();
			}else if(mode==GET_ROUTER_SECRET){
				AllRoutersModel secretModel=(AllRoutersModel) object;
				List<RouterModel> routers=secretModel.getRouters();
				if(routers.size()!=0)
				for (int i = 0; i < routers.size(); i++) {
					// Stores each router's secret under its mac, so the getSecret lookup by dev_id
					// below can find it.
					LoginUtil.setSecret(this, routers.get(i).getMac(), routers.get(i).getClient_secret());
				}
				getOneInfoNet(dev_id, LoginUtil.getSecret(ManagementActivity.this, dev_id));
			}
		}
	
	}
   
	/**
	 * Sets icons and the label for levels 0, 10, 20 and 30. Any other value leaves them unchanged,
	 * and setStatus also ignores it.
	 */
	private void changeLimitBtn(int value){
		if(value==0){
			game.setImageResource(R.drawable.activity_dialog_game_n);
			chat.setImageResource(R.drawable.activity_dialog_chat_n);
			video.setImageResource(R.drawable.activity_dialog_video_n);
			limited_infor.setText("");
		}else if(value==10){
			game.setImageResource(R.drawable.activity_dialog_game_ban);
			chat.setImageResource(R.drawable.activity_dialog_chat_p);
			video.setImageResource(R.drawable.activity_dialog_video_ban);
			limited_infor.setText(getResources().getString(R.string.device_set_limited_chat));
		}else if(value==20){
			game.setImageResource(R.drawable.activity_dialog_game_p);
			chat.setImageResource(R.drawable.activity_dialog_chat_n);
			video.setImageResource(R.drawable.activity_dialog_video_ban);
			limited_infor.setText(getResources().getString(R.string.device_set_limited_game));
		}else if(value==30){
			game.setImageResource(R.drawable.activity_dialog_game_n);
			chat.setImageResource(R.drawable.activity_dialog_chat_n);
			video.setImageResource(R.drawable.activity_dialog_video_p);
			limited_infor.setText(getResources().getString(R.string.device_set_limited_video));
		}
		setStatus(value);
	}
	
	/**
	 * Level 10 disables game and video, level 20 disables only video, and levels 0 and 30 enable
	 * all three.
	 */
	public void setStatus(int value){
		if(value==0){
			game.setClickable(true);
			video.setClickable(true);
			chat.setClickable(true);
		}else if(value==10){
			game.setClickable(false);
			video.setClickable(false);
			chat.setClickable(true);
		}else if(value==20){
			game.setClickable(true);
			video.setClickable(false);
			chat.setClickable(true);
		}else if(value==30){
			game.setClickable(true);
			video.setClickable(true);
			chat.setClickable(true);
		}
	}
	private View.OnClickListener limitListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(data!=null){
				// Tapping the icon of the current level sends 0; otherwise the icon's level is
				// sent. For example, at level 20 a tap on game sends 0 and a tap on chat sends 10.
				int value=0;
				if(v.getId()==R.id.chat_btn){
					if(data.getControl_level()==10) value=0;
					else value=10;
				}else if(v.getId()==R.id.game_btn){
					if(data.getControl_level()==20) value=0;
					else value=20;
				}else if(v.getId()==R.id.video_btn){
					if(data.getControl_level()==30) value=0;
					else value=30;}
				// Only clickability changes now; the icons are redrawn once the save response
				// replaces data.
				setStatus(value);
				upData("", value+"","", data.getConnection_notify()+"",data.getHeavy_traffic_notify()+"",data.getMac());
				}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on both press and release, and the keyboard is hidden on each.
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			if (mInputMethodManager.isActive()) {  
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
			}
			// Saved once, on the key press and not again on its release.
			if(event.getAction()==KeyEvent.ACTION_DOWN)
			upData(nameEdit.getText().toString(), data.getControl_level()+"", "", data.getConnection_notify()+"",data.getHeavy_traffic_notify()+"",data.getMac());
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
