/*
 * Login screen that takes either a phone number with an SMS code or an email with a password and
 * picks the matching request by pattern; on success it loads the router list before opening the
 * home screen. Requests go through dataPool with dataServiceHelper, whose postExecute hands the
 * result and mode (DO_LOGIN, SEND_CODE, GET_ROUTERS) to updateView, which dispatches by mode and
 * result type. After a code is sent, a handler counts down sixty seconds on the code button. An
 * SMS broadcast receiver registered in initData can fill in the code and submit the form, and an
 * update check started in initWidgetActions reports to updateAPK.
 */
package com.weldenia.pr.ui;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.model.LoginResultModel;
import com.weldenia.pr.service.model.RouterModel;
import com.weldenia.pr.service.model.UpLoadAPKModel;
import com.weldenia.pr.service.net.EmailLoginJsonHelper;
import com.weldenia.pr.service.net.PhoneLoginJsonHelper;
import com.weldenia.pr.service.net.SendCodeJsonHelper;
import com.weldenia.pr.service.util.PushUtil;
import com.weldenia.pr.ui.constant.Constant;
import com.weldenia.pr.ui.constant.SMSConstant;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.RegularUtil;
import com.weldenia.pr.ui.util.StatusUtil;
import com.weldenia.pr.ui.view.MainHeadView;

import java.util.HashMap;
import java.util.List;

import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.net.DataJsonAsyncTask;
import netlib.update.UpdateImplHelper;
import netlib.update.UpdateOSServiceHelper;
import netlib.update.UpdateThread;
import netlib.util.AppUtil;
import netlib.util.ErrorCodeUtil;
import netlib.util.StringUtil;

/**
 * 登陆页
 */

public class LoginActivity extends BaseReadyDataActivity {

    /**
     * The "what" value of each countdown tick; the user-name watcher also checks it with
     * hasMessages.
     */
    protected static final int CODE_TIME = 0;

    /**
     * Shared by email and phone login, since both return a LoginResultModel that doLogin handles.
     */
    private static final int DO_LOGIN = 1;

    private MainHeadView headview;

    private EditText userName;

    private EditText password;

    private Button login;

    private Button register;

    private TextView forgetPassword;

    /**
     * Seconds left on the code button; doGetCode resets it to 60 before each countdown.
     */
    private int time = 60;

    private Button codeBtn;

    private EmailLoginJsonHelper jsonHelper;

    private PhoneLoginJsonHelper mobileJsonhelper;

    private SendCodeJsonHelper sendCodeHelper;

    private SMSRceiver smsReceiver;

    private ImageView remove_all1;

    private ImageView remove_all2;

    /**
     * Mode value checked in updateView; the update check itself reports through updateHelpter to
     * updateAPK.
     */
    private int UP_LOAD_PAK = 1001;

    /**
     * Mode for the send-code request; its LoginResultModel result goes to doGetCode.
     */
    private static final int SEND_CODE = 5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (msg.what == CODE_TIME) {
                if (time == 0) {
                    codeBtn.setEnabled(RegularUtil.isMobileNO(userName.getText().toString()));
                    codeBtn.setText(
                            getString(R.string.login_code_btn_text));
                    codeBtn.setBackgroundResource(
                            R.drawable.code_btn_selector);
                    handler.removeMessages(CODE_TIME);
                } else {
                    codeBtn.setText(time-- + "秒");
                    codeBtn.setEnabled(false);
                    codeBtn.setBackgroundResource(
                            R.drawable.code_btn_color_bg_e);
                    handler.sendEmptyMessageDelayed(CODE_TIME, 1000);
                }
            }
        };
    };

    private UpdateImplHelper updateHelpter;

    @Override
    protected void initData() {
        super.initData();
        // Assigned after super.initData() so the results of this screen's tasks reach this class's
        // updateView; params[0] is the mode given to dataPool.execute.
        dataServiceHelper = new DataServiceHelper() {

            @Override
            public void preExecute() {
                showLoadingDialog();
            }

            @Override
            public void postExecute(String TAG, Object result,
                    Object... params) {
                updateView(result, (Integer) params[0]);
            }

            @Override
            public Object doInBackground(Object... params) {
                return null;
            }
        };
        jsonHelper = new EmailLoginJsonHelper(this);
        mobileJsonhelper = new PhoneLoginJsonHelper(this);
        sendCodeHelper = new SendCodeJsonHelper(this);
        smsReceiver = new SMSRceiver();
        // SMSRceiver reads the sender and body extras from broadcasts with the SMS_KEY action;
        // onDestroy unregisters it.
        IntentFilter smsFilter = new IntentFilter(SMSConstant.SMS_KEY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported: only the SMS this app forwards reaches the receiver.
            registerReceiver(smsReceiver, smsFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(smsReceiver, smsFilter);
        }
        // Callbacks handed to UpdateThread in doUpLoadApk; the result object goes to updateAPK.
        updateHelpter = new UpdateImplHelper() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object object) {
                updateAPK(object);
            }
        };
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        headview = (MainHeadView) findViewById(R.id.head_view);
        headview.setTitle(getString(R.string.app_name));
        userName = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login_btn);
        register = (Button) findViewById(R.id.register);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        codeBtn = (Button) findViewById(R.id.code_btn);
        // Starts disabled; the user-name watcher enables it once the text matches a phone number.
        codeBtn.setEnabled(false);
        remove_all1 = (ImageView) findViewById(R.id.remove_all1);
        remove_all2 = (ImageView) findViewById(R.id.remove_all2);
    }

    @Override
    protected void initWidgetActions() {
        userName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stays off while the code countdown runs.
                codeBtn.setEnabled(RegularUtil.isMobileNO(s.toString()) && !handler.hasMessages(CODE_TIME));
                // Phone input switches the password hint to the code hint and leaves the
                // transformation method as it is; other input restores the password mask and hint
                // and greys the code button.
                if (RegularUtil.isMobileNO(s.toString())) {
                    password.setHint(getString(
                            R.string.login_code_hint));
                    codeBtn.setBackgroundResource(R.drawable.code_btn_selector);
                } else {
                    password.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    password.setHint(
                            getString(R.string.login_password_hint));
                    codeBtn.setBackgroundResource(R.drawable.code_btn_color_bg_e);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The clear icon is hidden before each edit, and afterTextChanged shows it again
                // if text remains, so while typing it follows the length, not the focus.
                remove_all1.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                deleteUserState();
            }
        });
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                deletePassState();
            }
        });
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action submits the form; returning false does not mark the
                // action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    isInportError();
                }
                return false;
            }
        });
        codeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isInportError();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivity(intent);
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AppWebViewActivity.class);
                // The forgot-password title string doubles as the "type" extra that
                // AppWebViewActivity receives.
                intent.putExtra("type", getString(R.string.title_forget_password));
                startActivity(intent);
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
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text.
                if (hasFocus
                        && !userName.getText().toString().equals("")) {
                    remove_all1.setVisibility(View.VISIBLE);
                } else {
                    remove_all1.setVisibility(View.GONE);
                }
            }
        });
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus
                        && !password.getText().toString().equals("")) {
                    remove_all2.setVisibility(View.VISIBLE);
                } else {
                    remove_all2.setVisibility(View.GONE);
                }
            }
        });
        // Pre-fills the phone saved by doLogin after the last success; setting the text fires the
        // watcher, so the code button and hint follow it.
        if (LoginUtil.getPhone(this) != null
                && !LoginUtil.getPhone(this).equals("")) {
            userName.setText(LoginUtil.getPhone(this));
        }
        // The version check runs each time the widget actions are set up.
        doUpLoadApk();
    }

    /**
     * Email login; the result comes back to updateView under DO_LOGIN.
     */
    private void doLogin(String email, String password) {
        jsonHelper.updateParams(email, password);
        asyncTask = new DataJsonAsyncTask(toString(), dataServiceHelper,
                jsonHelper);
        dataPool.execute(asyncTask, DO_LOGIN);
    }

    private void sendCode() {
        // Sends whatever is in the user-name field; the button is only enabled while that text
        // matches a phone number.
        sendCodeHelper.updateParams(userName.getText().toString());
        asyncTask = new DataJsonAsyncTask(toString(), dataServiceHelper,
                sendCodeHelper);
        dataPool.execute(asyncTask, SEND_CODE);
    }

    private void doPhoneLogin(String mobile, String password) {
        mobileJsonhelper.updateParams(mobile, password);
        asyncTask = new DataJsonAsyncTask(toString(), dataServiceHelper,
                mobileJsonhelper);
        dataPool.execute(asyncTask, DO_LOGIN);
    }

    /**
     * 更新APK
     */
    protected void updateAPK(Object object) {
        // Null and ErrorModel results toast data_error, and any other object is cast to
        // UpLoadAPKModel. Code 0 with need_upgrade 1 sets a fixed download link and shows the
        // update dialog. Code 0 with any other need_upgrade value does nothing, and a non-zero
        // code toasts the server message.
        if (object == null) {
            Toast.makeText(this,
                    getString(R.string.data_error), Toast.LENGTH_SHORT).show();
        } else if (object instanceof ErrorModel) {
            Toast.makeText(this,
                    getString(R.string.data_error), Toast.LENGTH_SHORT).show();
        } else if (object != null) {
            UpLoadAPKModel updateModel = (UpLoadAPKModel) object;
            if (updateModel.getCode() == 0) {
                if (updateModel.getNeed_upgrade() == 1) {
                    // 判断是否需要更新
                    updateModel.setDownloadUrl("https://m.vendor.example/xiazai/app?type=pr");
                    UpdateOSServiceHelper.showUpdateDialog(this, updateModel);
                }
            } else {
                Toast.makeText(this, updateModel.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateView(Object object, int mode) {
        hideLoadingDialog();
        // hideLoadingDialog runs first because preExecute showed the dialog for every task. Null
        // gives data_error, and an ErrorModel is turned into a message by ErrorCodeUtil from its
        // error code.
        if (object == null) {
            Toast.makeText(this,
                    getString(R.string.data_error), Toast.LENGTH_SHORT).show();
        } else if (object instanceof ErrorModel) {
            ErrorModel errorModel = (ErrorModel) object;
            Toast.makeText(this, ErrorCodeUtil.convertErrorCode(
                    this, errorModel.getErrorCode()), Toast.LENGTH_SHORT)
                    .show();
        } else if (mode == DO_LOGIN && object instanceof LoginResultModel) {
            LoginResultModel loginResultModel = (LoginResultModel) object;
            doLogin(loginResultModel);
        } else if (mode == GET_ROUTERS && object instanceof AllRoutersModel) {
            mAllRoutersModel = (AllRoutersModel) object;
            doGetAllRouters();
        } else if (mode == SEND_CODE && object instanceof LoginResultModel) {
            LoginResultModel loginResultModel = (LoginResultModel) object;
            doGetCode(loginResultModel);
        } else if (mode == UP_LOAD_PAK) {
            UpLoadAPKModel updateModel = (UpLoadAPKModel) object;
            if (updateModel.getCode() == 0) {
                if (updateModel.getNeed_upgrade() == 1) {
                    // 判断是否需要更新
                    updateModel.setDownloadUrl("https://m.vendor.example/xiazai/app?type=pr");
                    UpdateOSServiceHelper.showUpdateDialog(this, updateModel);
                }
            } else {
                Toast.makeText(this, updateModel.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates the form, then chooses the request. An empty user name shows login_id_error, and a
     * name matching neither the phone nor the email pattern shows login_mail_fail. A password
     * shorter than 6 characters shows login_code_error when that password text itself matches the
     * phone pattern, and login_password_error otherwise. Valid input matching the phone pattern
     * goes to doPhoneLogin, with the password field holding the SMS code; other valid input goes
     * to email login.
     */
    public void isInportError() {
        String userNameText = userName.getText().toString();
        String passwordText = password.getText().toString();
        if (userNameText == null || userNameText.equals("")) {
            Toast.makeText(this, getString(R.string.login_id_error),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            if (!RegularUtil.isMobileNO(userNameText)) {
                if (!RegularUtil.checkEmail(userNameText)) {
                    Toast.makeText(this,
                            getString(R.string.login_mail_fail), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            } else if (!RegularUtil.checkEmail(userNameText)) {
                if (!RegularUtil.isMobileNO(userNameText)) {
                    Toast.makeText(this,
                            getString(R.string.login_phone_fail),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // For example, "12345" stops here, and "123456" goes on to the request.
            if (passwordText.length() < 6) {
                if (RegularUtil.isMobileNO(password.getText()
                        .toString())) {
                    Toast.makeText(this, getString(
                            R.string.login_code_error), Toast.LENGTH_SHORT)
                            .show();

                } else {
                    Toast.makeText(this, getString(
                            R.string.login_password_error), Toast.LENGTH_SHORT)
                            .show();
                }

                return;

            }
        }
        if (RegularUtil.isMobileNO(userNameText)) {
            doPhoneLogin(userNameText, passwordText);
        } else {
            doLogin(userNameText, passwordText);
        }
    }

    /**
     * A zero code resets time to 60 and sends the first tick at once; any other code toasts the
     * server message and starts no countdown.
     */
    private void doGetCode(LoginResultModel loginResultModel) {
        if (loginResultModel.getCode() == 0) {
            time = 60;
            handler.sendEmptyMessage(CODE_TIME);
        } else {
            Toast.makeText(this, loginResultModel.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On code 0 this broadcasts a login-state change, stores the uid, requests the router list
     * with the new token, and then saves the token, the entered user name and the expiry and posts
     * the push token. A non-zero code goes to StatusUtil.doCode406 and also toasts the server
     * message.
     */
    public void doLogin(LoginResultModel loginResultModel) {
        if (loginResultModel.getCode() == 0) {
            Intent intent = new Intent(Constant.MENU_LOGIN_CHANGR_STATE);
            intent.putExtra(Constant.MENU_LOGIN_CHANGR_KEY, Constant.MENU_LOGIN_STATE_LOGIN);
            sendBroadcast(intent);
            Log.e("tag", "执行到了这里--------------1");
            token = loginResultModel.getToken();
            LoginUtil.setUid(this, loginResultModel.getUid());
            // The request is issued before LoginUtil.setToken, so it takes the token from the
            // field rather than the stored value.
            getAllRouters(token);
            LoginUtil.setToken(this, token);
            // The user name is saved as the phone even after an email login, and it pre-fills the
            // field on the next visit.
            LoginUtil.savePhone(this, userName.getText().toString());
            PushUtil.doPostPushToken(this);
            LoginUtil.savaExpire(getApplicationContext(), loginResultModel.getExpire());
        } else {
            StatusUtil.doCode406(this, loginResultModel.getCode());
            Toast.makeText(this, loginResultModel.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交版本号到服务器，判断是否需要更新版本
     */
    private void doUpLoadApk() {
        // The client version is sent twice: once in the query string and once as "ver" in the
        // posted map, with "app_src" set to "pr".
        String url = "https://app.vendor.example/router.php?android_client_ver=" + AppUtil.getVersionName(this) + "&m=json&a=check_android_upgrade";
        HashMap<String, String> map = new HashMap<>();
        map.put("ver", AppUtil.getVersionName(this));
        map.put("app_src", "pr");
        // new Handler() binds to the looper of the calling thread; updateHelpter receives the
        // result.
        new UpdateThread(this, url, map, updateHelpter, new Handler()).start();
    }

    /**
     * For code 0 with routers [A, B], macs becomes "A,B," and is saved. A stored MAC equal to A or
     * B is kept, and a missing or unmatched one is replaced by router 0's MAC and name.
     * MainActivity gets the whole model under "model". An empty list opens FalseHomeActivity with
     * type "1", and a non-zero code goes to StatusUtil.doCode406.
     */
    protected void doGetAllRouters() {
        boolean isExist = false;
        if (mAllRoutersModel.getCode() == 0) {
            List<RouterModel> routers = mAllRoutersModel.getRouters();
            if (routers.size() != 0) {
                // Reset on each call so the saved list is rebuilt rather than appended to.
                macs = "";
                for (int i = 0; i < routers.size(); i++) {
                    macs += routers.get(i).getMac() + ",";
                }
                LoginUtil.savaMacs(this, macs);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("model", mAllRoutersModel);

                if (LoginUtil.getMac(this) != null) {
                    for (int i = 0; i < routers.size(); i++) {
                        if (LoginUtil.getMac(this).equals(
                                mAllRoutersModel.getRouters().get(i)
                                        .getMac())) {
                            isExist = true;
                            break;
                        }
                    }
                } else {
                    // With no stored MAC, router 0 is stored here; isExist stays false, so the
                    // block below stores it again.
                    LoginUtil.setMac(this, mAllRoutersModel.getRouters()
                            .get(0).getMac());
                    LoginUtil.setName(this, mAllRoutersModel.getRouters().get(0).getName());
                }
                if (!isExist) {
                    LoginUtil.setName(this, mAllRoutersModel.getRouters().get(0).getName());
                    LoginUtil.setMac(this,
                            mAllRoutersModel.getRouters().get(0).getMac());
                }
                finish();
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, FalseHomeActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                finish();

            }
        } else {
            StatusUtil.doCode406(this, mAllRoutersModel.getCode());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initData and drops pending ticks, so the
        // countdown does not touch views after destruction.
        unregisterReceiver(smsReceiver);
        handler.removeMessages(CODE_TIME);
        super.onDestroy();
    }

    @Override
    boolean isBind() {
        return false;
    }

    /**
     * The password's clear icon follows the length only: it shows when the field has text and
     * hides when it is empty.
     */
    protected void deletePassState() {
        if (password.getText() == null
                || password.getText().length() == 0) {
            remove_all2.setVisibility(View.GONE);
        } else {
            remove_all2.setVisibility(View.VISIBLE);
        }
    }

    protected void deleteUserState() {
        if (userName.getText() == null
                || userName.getText().length() == 0) {
            remove_all1.setVisibility(View.GONE);
        } else {
            remove_all1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on broadcasts from one fixed sender address. StringUtil.getNumber pulls the code
     * from the body into the password field, and isInportError submits at once, so the phone login
     * runs only if the user name already holds a valid phone number.
     */
    public class SMSRceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String address = intent.getStringExtra(SMSConstant.SMS_KEY_VALUES_ADDRESS);
            String content = intent.getStringExtra(SMSConstant.SMS_KEY_VALUES_CONTENT);
            if (address.equals("10690000000")) {
                password.setText(StringUtil.getNumber(content));
                isInportError();
            }
        }

    }
}
