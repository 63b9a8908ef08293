/*
 * Shows a centred notice that plug-in installation on the router has started, then counts down and
 * closes itself. show() resets the counter to 30 and schedules the Runnable r on the Handler once
 * a second. r rewrites the message with the seconds left until the counter drops below zero, then
 * calls the DismissListener and cancels the dialog. The button dismisses at once and also calls
 * the listener, and dismiss() removes any pending tick.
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

//安装提示
public class InstallRoutingDialog extends Dialog implements DialogInterface.OnDismissListener{
    /**
     * Seconds left in the countdown. r shows the value before it decrements it, and both show()
     * and the final tick put it back to 30.
     */
    private int time=30;
    private DismissListener listener;
    private Context mContext;
    private Button update;
    private TextView title;
    private TextView message;
    private Runnable r=new Runnable(){

        @Override
        public void run() {
            // Ticks run 1 s apart. The text reads 30 at show() and 30 again at the first tick,
            // then 29 down to 0. The tick after 0, when time is -1, ends the countdown about 32 s
            // after show().
            if(time>=0){
                message.setText("已经开始给路由器安装插件，请"+time+"秒后重试");
                time--;
                handler.postDelayed(r, 1000);
            }else{
                handler.removeCallbacks(r);
                time=30;
                // listener has no null check here or in the button handler, so setDismissListener
                // must be called before the countdown ends or the button is pressed.
                listener.onDismiss();
                InstallRoutingDialog.this.cancel();
            }
        }
        
    };
    /**
     * Used only to post and remove r. It is built without a Looper argument, so r runs on the
     * thread that created the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };

    public InstallRoutingDialog(Context context) {
        super(context);
        mContext = context;
        initData();
        initView();
        initAction();
    }

    public InstallRoutingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initData();
        initView();
        initAction();
    }

    protected InstallRoutingDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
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
        // The window takes five sixths of the display width; for example, 1080 px gives 900 px.
        lp.width = (PhoneUtil.getDisplayWidth(mContext) * 5) / 6;
         dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        update = (Button) findViewById(R.id.update);
        title = (TextView) findViewById(R.id.title);
        message=(TextView) findViewById(R.id.message);
        message.setText(mContext.getString(R.string.dialog_installation_text));
        update.setText(mContext.getString(R.string.dialog_installation_yes));
        title.setText(mContext.getString(R.string.dialog_installation_title));
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InstallRoutingDialog.this.dismiss();
                listener.onDismiss();
            }
        });
    }

    protected void initAction() {

    }

    /**
     * show() overwrites the message with the countdown text, so text set here before show() is
     * replaced at once.
     */
    public void setDeviceName(String deviceName){
        message.setText(deviceName+mContext.getString(R.string.dialog_installation_text));
    }
    @Override
    public void show() {
       // Removing the pending tick first stops a second show() from running two countdowns at
       // once.
       handler.removeCallbacks(r);
        time=30;
        message.setText("已经开始给路由器安装插件，请"+time+"秒后重试");
        handler.postDelayed(r, 1000);
        super.show();
        StatusUtil.setLeftMenuSwitch(mContext, false);
    }

    public void setDismissListener(DismissListener listener){
        this.listener=listener;
    }
    public interface DismissListener{
        public void onDismiss();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed, so a single back press does not close the dialog.
        // Repeated events reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void dismiss() {
        // A dialog closed early stops its countdown, so the listener is not called again later.
        handler.removeCallbacks(r);
        super.dismiss();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.onDismiss();
    }
}
