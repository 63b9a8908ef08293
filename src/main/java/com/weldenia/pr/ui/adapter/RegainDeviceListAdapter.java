/*
 * Shows DeviceModel records as selectable rows, each with an icon, the upper-case MAC and a
 * display name. Tapping a row flips the selected flag on its bound model and redraws, so the
 * selection lives in the models themselves. getList returns the adapter's own list so that callers
 * can read those flags. Display names follow the same rules as the home list.
 */
package com.weldenia.pr.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.DeviceModel;
import com.weldenia.pr.ui.util.MenuHelper;
import com.weldenia.pr.ui.util.ResourceUtil;
import com.weldenia.pr.ui.util.StatusUtil;

import java.util.ArrayList;
import java.util.List;

public class RegainDeviceListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Filled only through refresh, which copies the caller's items into it.
	 */
	private List<DeviceModel> list = new ArrayList<DeviceModel>();
    private LayoutInflater inflater;
    private ResourceUtil resourceUtil;
    private MenuHelper helper;

	public RegainDeviceListAdapter(Context mContext) {
		this.mContext = mContext;
		helper = new MenuHelper(mContext);
		inflater = LayoutInflater.from(mContext);
		resourceUtil = ResourceUtil.getInstance(mContext);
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout_ attributes on the XML root are not turned
			// into layout params.
			convertView = inflater.inflate(R.layout.item_regain_divice, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.update(list.get(position));

		return convertView;
	}

	public class ViewHolder {
		private TextView deviceName, deviceMacAdr;
		private ImageView deviceIcon, selectBtn;
		/**
		 * Bound model. The row listener is set once in the constructor and reads this field at tap
		 * time, so it follows each rebinding.
		 */
		public DeviceModel model;

		public ViewHolder(View view) {
			deviceName = (TextView) view.findViewById(R.id.device_name);
			deviceMacAdr = (TextView) view.findViewById(R.id.device_mac_adr);
			deviceIcon = (ImageView) view.findViewById(R.id.device_icon);
			selectBtn = (ImageView) view.findViewById(R.id.select_btn);

			// Toggling the flag and then calling notifyDataSetChanged makes update redraw the
			// selector image from the new value.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					model.setSelect(!model.isSelect());
					notifyDataSetChanged();
				}
			});
		}

		@SuppressLint("DefaultLocale")
		public void update(DeviceModel model) {
			this.model = model;
			// Icon id from the same MAC-prefix lookup as the home list, used as it is with no
			// default icon.
			deviceIcon.setImageResource(resourceUtil.getDrawableId(
					"comid_"+(helper.getDeviceIcon().get(changeMac(model.getMac()))+"").replaceAll("\\.0", "")+"_online"));
			if (model.isSelect()) {
				selectBtn.setImageResource(R.drawable.regain_device_selector_p);
			} else {
				selectBtn.setImageResource(R.drawable.regain_device_selector_n);
			}
			deviceMacAdr.setText(model.getMac().toUpperCase());
			  // Same naming rule as the home list: a label from the last six MAC hex digits when
			  // the fixed prefix matches, else the no-name string, or the name passed through
			  // StatusUtil.getMaxLengthString.
			  if(model.getName() == null ||  model.getName().equals("") ){
		  			if(model.getMac().contains("d4:ee:07")){
		  				String macName = model.getMac().replaceAll(":", "");
							deviceName.setText("极路由_"+ macName.substring(macName.length()-6, macName.length()).toUpperCase()) ;
		  			}else{
		  				deviceName.setText(mContext.getString(R.string.no_device_name));
		  			}
			 } else{
				 deviceName.setText(StatusUtil.getMaxLengthString(model.getName()));
			 }
		}
	}

	public void refresh(List<DeviceModel> macs) {
		list.clear();
		list.addAll(macs);
		notifyDataSetChanged();
	}
	/**
	 * Colon-free, upper-case first six characters of the MAC, used as the key into the icon map.
	 */
	public String changeMac(String mac){
		return mac.replaceAll(":", "").toUpperCase().substring(0, 6);
	}
	/**
	 * Returns the live list, not a copy, so any change made by the caller also changes the rows
	 * shown.
	 */
	public List<DeviceModel> getList() {
		return list;
	}

}
