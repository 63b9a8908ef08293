/*
 * Shows a centred plug-in update notice whose countdown starts when the update button is pressed,
 * not when the dialog is shown. The click disables the button, shows 30 s left, schedules the
 * Runnable r and calls onClick on the listener. r counts down once a second; at zero it resets the
 * counter, cancels the dialog and calls onDismiss. The back key cannot close the dialog, and
 * dismiss() drops any pending tick.
 */
package com.weldenia.pr.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.util.StatusUtil;

import netlib.util.PhoneUtil;

//更新提示
public class PrPlugUpdateDialog extends Dialog {
    private onclickListener listener;
    private Context mContext;
    private Button update;
    private TextView message;
    private int time=30;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private Runnable  r=new Runnable() {
        @Override
        public void run() {
            // Because the test is time > 0, the last value shown is 1. The text reads 30 at the
            // click and again at the first tick, then 29 down to 1. The tick at about 31 s finds 0
            // and ends the countdown.
            if(time>0){
                message.setText("插件更新中，请稍后再试    "+time+"秒");
                time--;
                handler.postDelayed(r, 1000);
            }else{
                handler.removeCallbacks(r);
                time=30;
                // cancel() goes through dismiss(), which removes r. listener must be set, because
                // it is used here and in the click handler without a null check.
                cancel();
                listener.onDismiss();
            }
        }
    };
    public PrPlugUpdateDialog(Context context) {
        super(context);
        mContext = context;
        initData();
        initView();
        initAction();
    }

    public PrPlugUpdateDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initData();
        initView();
        initAction();
    }

    protected PrPlugUpdateDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initData();
        initView();
        initAction();
    }

    protected void initData() {

    }

    protected void initView() {
        setContentView(R.layout.dialog_update_notice);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width=(PhoneUtil.getDisplayWidth(mContext)*5)/6;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        update = (Button) findViewById(R.id.update);
        message=(TextView) findViewById(R.id.message);
        message.setText(mContext.getString(R.string.dialog_up_text));
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button stops a second click from starting a second chain of ticks.
                // Nothing in this class enables the button again.
                update.setEnabled(false);
                message.setText("插件更新中，请稍后再试    "+time+"秒");
                handler.postDelayed(r, 1000);
                listener.onClick();
            }
        });
    }

    protected void initAction() {

    }

    public void setListener(onclickListener l) {
        this.listener = l;
    }
    @Override
    public void show(){
        super.show();
        StatusUtil.setLeftMenuSwitch(mContext, false);
    }
    public interface onclickListener {
        public void onClick();
        
        public void onDismiss();
        
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void dismiss() {
        // 关闭时清除倒计时回调
        super.dismiss();
        handler.removeCallbacks(r);
    }
}
