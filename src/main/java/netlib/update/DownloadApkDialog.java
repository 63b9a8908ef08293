/*
 * Shows a centered, non-cancelable dialog with a download progress bar and a "current/total Mb"
 * label. Every constructor runs initView first. init then resets the bar, stores the total size
 * and shows the dialog, and each later update call reuses that stored size in the label.
 */
package netlib.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldenia.pr.R;

import netlib.util.PhoneUtil;

public class DownloadApkDialog extends Dialog{
	private ProgressBar progressBar;
	private TextView textView;
	/**
	 * Total size text kept from init so every update label can repeat it; it stays null until init
	 * has run.
	 */
	private String size;

	public DownloadApkDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public DownloadApkDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public DownloadApkDialog(Context context) {
		super(context);
		initView(context);
	}



	public void init(String size){
		progressBar.setProgress(0);
		this.size=size;
		textView.setText("0Mb"+"/"+size+"Mb");
		show();
	}

	private void initView(Context ctx) {
		setContentView(R.layout.dialog_download_apk);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int girdW = PhoneUtil.getDisplayWidth(ctx);
		// Five sixths of the display width, so a 1080 px wide screen gives a 900 px dialog.
		params.width = girdW * 5 / 6;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		// Back presses and outside taps cannot close it, so the caller must dismiss it once the
		// download ends.
		setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		textView = (TextView) findViewById(R.id.total);
	}
	
	/**
	 * p goes straight to the bar, whose range comes from the layout; with now "3" and size "12"
	 * the label reads 3Mb/12Mb.
	 */
	public void update(int p,String now){
		progressBar.setProgress(p);
		textView.setText(now+"Mb"+"/"+size+"Mb");
	}

}
