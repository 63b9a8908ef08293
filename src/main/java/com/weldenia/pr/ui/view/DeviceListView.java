/*
 * Drop-down list of device names shown in a PopupWindow. The view inflates its list layout into
 * itself, uses itself as the popup's content, and forwards item clicks from the adapter to the
 * registered OnClickDeviceListener. Callers set the listener, may fix the popup width with
 * initPopuWindow, then show it anchored below another view.
 */
package com.weldenia.pr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.adapter.DeviceNameAdapter;

public class DeviceListView extends LinearLayout {

	private PopupWindow m_popupWindow;
	private ListView listView;
	private Context mContext;
	private DeviceNameAdapter adapter;
	private int width = 0;

	private OnClickDeviceListener listener;

	public DeviceListView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public DeviceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.device_name_view, this,
				true);
		// Starts as a full-width popup that does not take focus; initPopuWindow may replace it.
		m_popupWindow = new PopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,false);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new DeviceNameAdapter(mContext);
		adapter.setListener(new DeviceNameAdapter.clickInterface() {
			@Override
			public void onCLick(String text) {
				// The listener field is read at click time, so setOnClickDeviceListener must be
				// called before any item is clicked.
				listener.OnClickDeviceItem(text);
			}
		});
		listView.setAdapter(adapter);
	}
	
	public void initPopuWindow(int width){
		// While no width is recorded, each call builds a new popup of the given width; once a
		// nonzero width is stored, later calls only record it, so calling with 600 and then 800
		// leaves the popup at 600.
		if(this.width==0){
			m_popupWindow = new PopupWindow(this, width,
					LinearLayout.LayoutParams.WRAP_CONTENT,false);
		}
		this.width = width;
	}

	public void changeText(String content) {
		adapter.refresh(content);
	}

	public void showPop(View v) {
		// Skipped while already showing, so the popup is never shown twice; it is anchored below v
		// and shifted up 3 pixels.
		if(!isShow()){
		m_popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		m_popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		m_popupWindow.showAsDropDown(v, 0, -3);
		}
	}
	
	public void dismissPop(){
		m_popupWindow.dismiss();
	}

	public boolean isShow() {
		return m_popupWindow.isShowing();
	}

	public interface OnClickDeviceListener {
		public void OnClickDeviceItem(String deviceName);
	}

	public void setOnClickDeviceListener(OnClickDeviceListener l) {
		listener = l;
	}

}
