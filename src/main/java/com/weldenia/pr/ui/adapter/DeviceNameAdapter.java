/*
 * List adapter of name suggestions: refresh rebuilds one row per entry of R.array.device_kinds,
 * prefixed with the typed text, and a row click hands that row's text to the listener. The list
 * stays empty until refresh is first called.
 */
package com.weldenia.pr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldenia.pr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备名字的候选：输入的文字加上每一种设备类型
 */
public class DeviceNameAdapter extends BaseAdapter {

	private Context mContext;
	private String[] kinds;
	private List<String> list = new ArrayList<String>();
	private clickInterface listener;

	public DeviceNameAdapter(Context context) {
		mContext = context;
		kinds = context.getResources().getStringArray(R.array.device_kinds);
	}

	public void refresh(String text) {
		list.clear();
		for (String kind : kinds) {
			// Empty or null text gives the kind alone; otherwise two spaces join them, e.g. text
			// Tom and kind PC give "Tom  PC".
			list.add(text == null || text.isEmpty() ? kind : text + "  " + kind);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		final String text = list.get(position);
		((TextView) convertView).setText(text);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no null check here, so setListener must be called before rows can be
				// clicked.
				listener.onCLick(text);
			}
		});
		return convertView;
	}

	public void setListener(clickInterface listener) {
		this.listener = listener;
	}

	public interface clickInterface {
		void onCLick(String text);
	}
}
