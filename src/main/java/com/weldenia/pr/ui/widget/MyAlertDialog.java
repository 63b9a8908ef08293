/*
 * Builds a centred two-button prompt. setAlertStyle picks its text and its confirm action from
 * three string resource ids: binding opens the web view activity, login opens the login screen,
 * and exit logs the user out. The cancel button only dismisses. Every confirm path dismisses the
 * dialog itself. Any other style id leaves the title unchanged and the confirm button without an
 * action.
 */
package com.weldenia.pr.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.AppWebViewActivity;
import com.weldenia.pr.ui.LoginActivity;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.RegularUtil;
import com.weldenia.pr.ui.util.StatusUtil;

import netlib.util.PhoneUtil;

public class MyAlertDialog extends Dialog {
    private Button cancel;
    private Button ok;
    private TextView title;
    private Context mContext;

    public MyAlertDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView(context);
    }

    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView(context);
    }

    public MyAlertDialog(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    /**
     * Text set here is replaced if setAlertStyle is called afterwards with one of its three ids.
     */
    public void updateTitle(String text) {
        title.setText(text);
    }

    protected void initView(Context context) {
        setContentView(R.layout.my_alert_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (PhoneUtil.getDisplayWidth(context) * 5) / 6;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        ok = (Button) findViewById(R.id.sOK);
        cancel = (Button) findViewById(R.id.cancel);
        title = (TextView) findViewById(R.id.title);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyAlertDialog.this.dismiss();
            }
        });
    }

    /**
     * Must run after construction, because it uses the views found in initView. Each call replaces
     * the confirm button's listener.
     */
    public void setAlertStyle(int style) {
        if (style == R.string.alert_bind_text) {
            title.setText(mContext.getString(style));
            ok.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {
                 goBind();
                 }
            });
        } else if (style == R.string.alert_login_text) {
            title.setText(mContext.getString(style));
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goLogin();
                }
            });
        } else if (style == R.string.alert_exit_text) {
            // An account that passes the mobile-number check is masked by keeping characters 0–2
            // and 7–10; for example, 12345678901 becomes 123****8901. substring(7, 11) needs at
            // least 11 characters.
            if(RegularUtil.isMobileNO(LoginUtil.getPhone(mContext))) {
                Log.e("tag", "phone = " + LoginUtil.getPhone(mContext));
                title.setText(mContext.getString(style) + "\n" + LoginUtil.getPhone(mContext).substring(0, 3) +"****"+ LoginUtil.getPhone(mContext).substring(7,11));
            }
            else if(LoginUtil.getPhone(mContext).contains("@")) {
                title.setText(mContext.getString(style) + "\n" + StatusUtil.changeExitText(LoginUtil.getPhone(mContext)));
            }
            else {
            	title.setText(mContext.getString(style) + "\n" + LoginUtil.getPhone(mContext));
            }
            // Only the exit style relabels the confirm button. The other styles keep the label
            // from the layout.
            ok.setText(mContext.getString(R.string.alert_exit));
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doExit();

                }
            });
        }
    }

    private void goLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        dismiss();
    }

     private void goBind(){
         Intent intent = new Intent(mContext, AppWebViewActivity.class);
         intent.putExtra("type", mContext.getString(R.string.title_bind));
         // This flag marks the web view activity to be cleared when its task is reset.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
         mContext.startActivity(intent);
         dismiss();
     }

    /**
     * Dismisses first, clears the login state, then opens the login screen and finishes the owning
     * activity. The cast needs the dialog to have been built with an Activity context; any other
     * context throws ClassCastException.
     */
    private void doExit() {
        dismiss();
        LoginUtil.logout(mContext);
        Toast.makeText(mContext, mContext.getString(R.string.alert_exit_toast),
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();

    }
}
