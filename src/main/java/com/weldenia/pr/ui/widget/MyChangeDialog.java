/*
 * Asks, on the shared alert layout, whether to turn on the management function, which the fixed
 * title says is currently off. Cancel only dismisses. OK dismisses and then calls the registered
 * ChangeDialogInterface. That listener must be set before OK is pressed, because it is used
 * without a null check.
 */
package com.weldenia.pr.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldenia.pr.R;

import netlib.util.PhoneUtil;

public class MyChangeDialog extends Dialog {
     private Button cancel;
     private Button ok;
     private TextView title;
     private Context mContext;
     private ChangeDialogInterface listener;
    public MyChangeDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext=context;
        initView(context);
        initAciton(context);
    }
    public MyChangeDialog(Context context){
        super(context);
        initView(context);
        initAciton(context);
    }
    public MyChangeDialog(Context context, int theme) {
        super(context, theme);
        mContext=context;
        initView(context);
        initAciton(context);
    }
    private void initView(Context context){
        // Reuses my_alert_dialog, so it relies on the same sOK, cancel and title ids as
        // MyAlertDialog. The window is sized to five sixths of the display width.
        setContentView(R.layout.my_alert_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (PhoneUtil.getDisplayWidth(context) * 5) / 6;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
         ok = (Button) findViewById(R.id.sOK);
         cancel = (Button) findViewById(R.id.cancel);
         title = (TextView) findViewById(R.id.title);
         title.setText("管理功能现处于关闭状态，是否要开启管理");
    }
    private void initAciton(Context context){
        cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MyChangeDialog.this.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback finds it
                // already closed.
                MyChangeDialog.this.dismiss();
                listener.onClick();
            }
        });
    }
    public  void setChangeDialogInterface(ChangeDialogInterface listener){
          this.listener=listener;
    }
    public interface ChangeDialogInterface{
        public void onClick();
    }
}
