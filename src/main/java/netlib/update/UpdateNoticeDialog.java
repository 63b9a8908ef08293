/*
 * Presents an update notice dialog, five sixths of the screen wide, whose buttons report the
 * user's choice to one registered listener. initView wires both update buttons to onClickUpdate
 * and the cancel button to onClickCancel. Until a listener is set, these clicks do nothing. The
 * update method swaps in the two-button view, hides the single update button, allows outside-touch
 * dismissal and shows the model's upgrade text.
 */
package netlib.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.UpLoadAPKModel;

import netlib.util.PhoneUtil;

public class UpdateNoticeDialog extends Dialog {
	private Button update;
	private Button updateRight;
	private Button cancel;
	private TextView message;
	private UpdateNoticeDialogListener updateNoticeDialogListener;
	/**
	 * View made visible by update, paired with hiding the single update button, so only one set of
	 * update controls shows.
	 */
	private View two;

	public UpdateNoticeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public UpdateNoticeDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public UpdateNoticeDialog(Context context) {
		super(context);
		initView(context);
	}



	/**
	 * forUpdateModel must be non-null, because its getter is called for both the log line and the
	 * message text.
	 */
	public void update(UpLoadAPKModel forUpdateModel){
		two.setVisibility(View.VISIBLE);
		update.setVisibility(View.GONE);
		// Unlike the download dialog, this notice may be dismissed by tapping outside it, which
		// calls neither listener method.
		setCanceledOnTouchOutside(true);
		Log.e("tag", "forUpdateModel.getUpgrade_info()="+forUpdateModel.getUpgrade_info());
		message.setText(forUpdateModel.getUpgrade_info());
		show();
	}

	private void initView(Context ctx) {
		setContentView(R.layout.dialog_update_notice);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int girdW = PhoneUtil.getDisplayWidth(ctx);
		params.width = girdW * 5 / 6;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		two=findViewById(R.id.two);
		update = (Button) findViewById(R.id.update);
		updateRight = (Button) findViewById(R.id.update_right);
		cancel = (Button) findViewById(R.id.cancel_update);
		message = (TextView) findViewById(R.id.message);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != updateNoticeDialogListener) {
					updateNoticeDialogListener.onClickUpdate();
				}
			}
		});
		
		updateRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != updateNoticeDialogListener) {
					updateNoticeDialogListener.onClickUpdate();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != updateNoticeDialogListener) {
					updateNoticeDialogListener.onClickCancel();
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; passing null makes all three buttons do nothing when clicked.
	 */
	public void setUpdateNoticeDialogListener(
			UpdateNoticeDialogListener updateNoticeDialogListener) {
		this.updateNoticeDialogListener = updateNoticeDialogListener;
	}

	/**
	 * Both update buttons map to onClickUpdate, so the listener cannot tell which of them was
	 * pressed.
	 */
	public interface UpdateNoticeDialogListener {
		public void onClickCancel();

		public void onClickUpdate();
	}

}
