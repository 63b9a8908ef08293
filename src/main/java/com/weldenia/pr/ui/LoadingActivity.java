/*
 * Splash screen that waits two seconds after each start and then routes the user: a first launch
 * goes to GuideActivity, a launch with no stored token goes to LoginActivity, and a launch with a
 * token fetches the router list. The fetch runs through dataPool with dataServiceHelper, whose
 * postExecute hands the result and its mode to updateView. A good router list is saved through
 * LoginUtil together with the selected router's MAC and name, and then MainActivity or
 * FalseHomeActivity opens.
 */
package com.weldenia.pr.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.model.RouterModel;
import com.weldenia.pr.service.net.AllRoutersJsonHelper;
import com.weldenia.pr.service.util.PushUtil;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.StatusUtil;

import java.util.List;

import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.net.DataAsyncTaskPool;
import netlib.net.DataJsonAsyncTask;

/**
 * 第一个界面
 */

public class LoadingActivity extends BaseActivity {
    
    /**
     * Only the first AllRoutersModel result navigates; later results are stored in
     * mAllRoutersModel but do not run doGetAllRouters again.
     */
    private boolean isGoHome=true;
    
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The first-launch check comes before the token check, so a first-time user sees the
            // guide even when a token is stored.
            if(!LoginUtil.isFirst(LoadingActivity.this)){
                if(LoginUtil.getToken(LoadingActivity.this)!=null){
                    getAllRouters(LoginUtil.getToken(LoadingActivity.this));
                }else{
                    goLogin();
                }
            }else{
                Intent intent=new Intent(LoadingActivity.this,GuideActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
    private AllRoutersJsonHelper allRoutersJsonHelper;
    protected static final int GET_ROUTERS =2;
    protected DataJsonAsyncTask asyncTask;
    protected DataAsyncTaskPool dataPool;
    protected DataServiceHelper dataServiceHelper;
    protected AllRoutersModel mAllRoutersModel;
    
    @Override
    protected void initData() {
        PushSettings.enableDebugMode(this, true);
        MobclickAgent.openActivityDurationTrack(false);
        allRoutersJsonHelper=new AllRoutersJsonHelper(this);
        dataPool=new DataAsyncTaskPool();
        // preExecute shows the loading dialog and updateView hides it; params[0] is the mode that
        // getAllRouters passed to dataPool.execute, cast back to Integer.
        dataServiceHelper=new DataServiceHelper(){
            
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
            }};
    }
    
    @Override
    protected void initView() {
        setContentView(R.layout.activity_loading);
        String api_key = PushUtil.getMetaValue(this, "api_key");
        // The push service starts only when the value read under "api_key" is non-null and
        // non-empty; otherwise the screen runs without it.
        if(api_key!=null&&!api_key.equals("")){
            // 启动百度云推送
            PushManager.startWork(getApplicationContext(),
                    0,
                    api_key);

        }
    }
    
    @Override
    protected void initWidgetActions() {
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The 2000 ms delay is the splash time. onStop removes this message, so leaving early
        // cancels routing, and each later onStart restarts the two-second wait.
        handler.sendEmptyMessageDelayed(0, 2000);
        Log.e("tag", "--------");
    }
    
    private void goLogin() {
        Intent intent=new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void updateView(Object object,int mode){
        hideLoadingDialog();
        // Null and ErrorModel results show the same data_error toast and leave the user on this
        // screen.
        if(object==null){
            Toast.makeText(this,
                    getString(R.string.data_error), Toast.LENGTH_SHORT).show();
        }else if(object instanceof ErrorModel){
            Toast.makeText(this,
                    getString(R.string.data_error), Toast.LENGTH_SHORT).show();
        }else if(mode==GET_ROUTERS&&object instanceof AllRoutersModel){
            mAllRoutersModel=(AllRoutersModel)object;
            if(isGoHome){
                doGetAllRouters();
            }
            isGoHome=false;
        }
    }
    protected void getAllRouters(String token){
        allRoutersJsonHelper.updateParams(token);
        // The activity's toString() is the task tag, and GET_ROUTERS rides along as the first
        // param back to postExecute.
        asyncTask=new DataJsonAsyncTask(toString(), dataServiceHelper, allRoutersJsonHelper);
        dataPool.execute(asyncTask, GET_ROUTERS);
    }
    /**
     * A non-zero code goes to StatusUtil.doCode406. For code 0 with routers [A, B], macs becomes
     * "A,B," with the trailing comma kept and is saved; a stored MAC equal to A or B is kept, and
     * a missing or unmatched one is replaced by router 0's MAC and name. An empty list opens
     * FalseHomeActivity with type "1".
     */
    protected void doGetAllRouters() {
        boolean isExist=false;
        if(mAllRoutersModel.getCode()==0){
            List<RouterModel> routers=mAllRoutersModel.getRouters();
            if (routers.size() != 0) {
                String macs="";
                for(int i=0;i<routers.size();i++){
                    macs+=routers.get(i).getMac()+",";
                }
                LoginUtil.savaMacs(this, macs);
                Intent intent=new Intent(this,MainActivity.class);
                intent.putExtra("model", mAllRoutersModel);
                if(LoginUtil.getMac(this)!=null){
                    for(int i=0;i<routers.size();i++){
                        if(LoginUtil.getMac(this).equals(mAllRoutersModel.getRouters().get(i).getMac())){
                            isExist=true;
                            break;
                        }
                    }
                }else{
                    LoginUtil.setMac(this, mAllRoutersModel.getRouters().get(0).getMac());
                    LoginUtil.setName(this, mAllRoutersModel.getRouters().get(0).getName());
                }
                if(!isExist){
                    LoginUtil.setName(this, mAllRoutersModel.getRouters().get(0).getName());
                    LoginUtil.setMac(this, mAllRoutersModel.getRouters().get(0).getMac());
                }
                // finish() before startActivity still launches MainActivity, and this screen
                // leaves the back stack.
                finish();
                startActivity(intent);
            }else{
                Intent intent=new Intent(this,FalseHomeActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                finish();
                
            }
        }else {
            StatusUtil.doCode406(this, mAllRoutersModel.getCode());
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeMessages(0);
    }
}
