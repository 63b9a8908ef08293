/*
 * Binds a list of DeviceModel records to home rows, each made of a left content part and a right
 * action part of width mRightWidth. getView recycles rows through ViewHolder, and upDate fills in
 * the name, the combined up and down speed, the connection time, the block time, the notification
 * icons and a device icon looked up by MAC prefix. The isOpen flag, changed through setOpen, turns
 * the control-level highlighting on or off for every row. Taps on the delete and set buttons go to
 * the ListView as an ordinary item click while the row is not swiped; once the left part has been
 * scrolled aside, they go to IOnItemRightClickListener.
 */
package com.weldenia.pr.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.DeviceModel;
import com.weldenia.pr.ui.util.MenuHelper;
import com.weldenia.pr.ui.util.ResourceUtil;
import com.weldenia.pr.ui.util.StatusUtil;
import com.weldenia.pr.ui.view.MyProgressRoundView;
import com.weldenia.pr.ui.view.TimeProgressRoundView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class HomeListAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Width given to the right action part of every row; upDate applies it as that view's layout
	 * width.
	 */
	private int mRightWidth = 0;
	private IOnItemRightClickListener mListener = null;
	/**
	 * The adapter's own backing list. refresh copies items into it and deleteItem removes from it,
	 * so the caller's list object is never kept.
	 */
	private List<DeviceModel> list = new ArrayList<DeviceModel>();
	/**
	 * When true, each row highlights its active control level. When false, all three category
	 * labels use the neutral colour and the set button shows its other image.
	 */
	private boolean isOpen = true ;
	private ResourceUtil resourceUtil;
	private MenuHelper helper;
	
	
	public HomeListAdapter(Context ctx, int rightWidth, IOnItemRightClickListener listener) {
		mContext = ctx;
		mRightWidth = rightWidth;
		mListener = listener;
		resourceUtil = ResourceUtil.getInstance(mContext);
		helper = new MenuHelper(mContext);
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
		// The id is only the row position, so it changes when an earlier item is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item = null;
		// Rows are recycled: a new row stores its ViewHolder as its tag, a reused row gets that
		// holder back, and upDate then rebinds every field.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false);
			item = new ViewHolder(convertView);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}
		item.upDate(list.get(position), position);
		return convertView;
	}
	
	/**
	 * Returns the number part of a speed label. Values below 1000 are truncated to an int; larger
	 * ones are divided by 1024 and rounded half-up to one decimal. For example, "512.7" gives
	 * "512" and "2048" gives "2.0". A non-numeric string throws NumberFormatException.
	 */
	public String kbOrMb(String centerText){
		String b;
		if (Float.valueOf(centerText) < 1000.0f) {
			b = Float.valueOf(centerText).intValue() + "";
		} else {
			 float f = Float.valueOf(centerText)/1024.0f;
			 b  = new BigDecimal(f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"";
		}
		return b;
		
	}

	/**
	 * Unit that matches the choice made by kbOrMb, using the same 1000 threshold, so "2048" gives
	 * "M/s".
	 */
	public String bottomKOm(String centerText){
		return (Float.valueOf(centerText) < 1000.0f) ? "KB/s" : "M/s";
	}
	/**
	 * Strips colons, upper-cases and keeps the first six characters, so "aa:bb:cc:11:22:33" gives
	 * "AABBCC". If fewer than six characters remain, substring throws.
	 */
	public String changeMac(String mac){
		return mac.replaceAll(":", "").toUpperCase().substring(0, 6);
	}
	/**
	 * Caches a row's child views once per inflated row and rebinds them to a DeviceModel on each
	 * getView call.
	 */
	public class ViewHolder {
		View itemLeft;
		View itemRight;
		View deleteBtn;
		View setBtn;
		ImageView firstBtn;
		ImageView highBtn;
		TextView name,chat,game,video,time,ban;
		ImageView deviceIcon;
		MyProgressRoundView myProgress;
		TimeProgressRoundView myTimeProgress;
		/**
		 * Model currently bound to this row; the click listeners read it at the moment of the tap.
		 */
		public DeviceModel data;
		public ViewHolder(View convertView) {
			itemLeft = convertView.findViewById(R.id.item_left);
			itemRight = convertView.findViewById(R.id.item_right);
			deleteBtn = convertView.findViewById(R.id.delete_btn);
			setBtn = convertView.findViewById(R.id.set_btn);
			firstBtn=(ImageView)convertView.findViewById(R.id.first_line);
			highBtn=(ImageView)convertView.findViewById(R.id.high);
			name=(TextView)convertView.findViewById(R.id.name);
			chat=(TextView)convertView.findViewById(R.id.chat);
			game=(TextView)convertView.findViewById(R.id.game);
			video=(TextView)convertView.findViewById(R.id.video);
			time=(TextView)convertView.findViewById(R.id.time);
			ban=(TextView)convertView.findViewById(R.id.ban);
			deviceIcon=(ImageView)convertView.findViewById(R.id.device_icon);
			myProgress=(MyProgressRoundView)convertView.findViewById(R.id.my_progress);
			myTimeProgress=(TimeProgressRoundView)convertView.findViewById(R.id.my_time_progress);
		}

		public void upDate(final DeviceModel deviceModel, final int thisPosition) {
			data = deviceModel;
			// Both branches set the margins because a recycled row may have been the last row
			// before. Only the final row gets the bottom margin of 20.
			if (thisPosition == HomeListAdapter.this.getCount() - 1) {
				FrameLayout.LayoutParams layoutParams =   (FrameLayout.LayoutParams) itemRight
						.getLayoutParams();
				layoutParams.bottomMargin = 20;
				itemRight.setLayoutParams(layoutParams);

	  			layoutParams = (FrameLayout.LayoutParams) itemLeft.getLayoutParams();
				layoutParams.bottomMargin = 20;
				itemLeft.setLayoutParams(layoutParams);
			} else {
				FrameLayout.LayoutParams layoutParams =   (FrameLayout.LayoutParams) itemRight
						.getLayoutParams();
				layoutParams.bottomMargin = 0;
				itemRight.setLayoutParams(layoutParams);

	  			layoutParams = (FrameLayout.LayoutParams) itemLeft.getLayoutParams();
	  			layoutParams.bottomMargin = 0;
				itemLeft.setLayoutParams(layoutParams);
			}

			// Replaces the right part's params with new ones of width mRightWidth pinned to the
			// right, carrying over the bottom margin set just above.
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(mRightWidth, FrameLayout.LayoutParams.MATCH_PARENT);
			lp2.gravity = Gravity.RIGHT;
			lp2.bottomMargin = ((FrameLayout.LayoutParams) itemRight.getLayoutParams()).bottomMargin;
			itemRight.setLayoutParams(lp2);

			deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A scroll of zero means the row is not swiped open, so the tap is passed on
					// as an item click to the ListView two levels up. This cast requires
					// itemLeft's grandparent to be that ListView.
					if (itemLeft.getScrollX() == 0) {
						((ListView)itemLeft.getParent().getParent()).performItemClick((View)itemLeft.getParent(), thisPosition, 0);
					} else if (mListener != null) {
						mListener.onRightClick(v, thisPosition,data);
					}
				}
			});
	  		// An unnamed device whose MAC contains the fixed prefix gets a label built from the
	  		// last six hex digits of its MAC. Other unnamed devices get the no-name string.
	  		if(deviceModel.getName() == null ||  deviceModel.getName().equals("") ){
	  			if(deviceModel.getMac().contains("d4:ee:07")){
	  				String macName = deviceModel.getMac().replaceAll(":", "");
						name.setText("极路由_"+ macName.substring(macName.length()-6, macName.length()).toUpperCase()) ;
	  			}else{
	  				name.setText(mContext.getString(R.string.no_device_name));
	  			}
		  
			 } else{
				 name.setText( StatusUtil.getMaxLengthString(deviceModel.getName()));
			 }
			// Down and up rates are parsed from strings and summed. The sum is passed on as the
			// raw value, as the formatted number and as its unit.
			myProgress.setData(Float.valueOf(deviceModel.getDown())+Float.valueOf(deviceModel.getUp()), kbOrMb((Float.valueOf(deviceModel.getDown())+Float.valueOf(deviceModel.getUp()))+""), bottomKOm((Float.valueOf(deviceModel.getDown())+Float.valueOf(deviceModel.getUp()))+""));
			if (isOpen) {
				// Level 0 highlights none of the labels, and levels 10, 20 and 30 highlight chat,
				// game and video respectively. Any other level keeps the colours left by this
				// row's previous binding.
				if (deviceModel.getControl_level() == 0) {
					chat.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
					game.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
					video.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
				} else {
					if (deviceModel.getControl_level() == 10) {
						chat.setTextColor(mContext.getResources().getColor(R.color.main_head_view_text_color));
						game.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
						video.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
					} else {
						if (deviceModel.getControl_level() == 20) {
							chat.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
							game.setTextColor(mContext.getResources().getColor(R.color.main_head_view_text_color));
							video.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
						} else {
							if (deviceModel.getControl_level() == 30) {
								chat.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
								game.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
								video.setTextColor(mContext.getResources().getColor(R.color.main_head_view_text_color));
							}
						}
					}
				}
				((ImageView) setBtn).setImageResource(R.drawable.home_item_set_n);
			} else {
			chat.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
			game.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
			video.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
			((ImageView) setBtn).setImageResource(R.drawable.home_item_set_p);
							
			}
			// Splits the connection time in seconds into whole hours and leftover minutes. With an
			// integer value, 3725 gives h "1" and m "2". Below 3600 the hours text passed on is
			// empty.
			String h = (deviceModel.getConnection_time() / 3600)+"";
			String m = ((deviceModel.getConnection_time()%3600)/60)+"";
			if (h.equals("0")) {
				myTimeProgress.setData(deviceModel.getConnection_time(), m,"","今日时长");
			} else {
			myTimeProgress.setData(deviceModel.getConnection_time(), m,h,"今日时长");
			}
			// Zero means the notification is off and shows the plain icon; any other value shows
			// the open icon.
			if (deviceModel.getConnection_notify() == 0) {
				firstBtn.setImageResource(R.drawable.home_item_first_line_icon);
			} else {
				firstBtn.setImageResource(R.drawable.home_item_first_line_open_icon);
			}
			if(deviceModel.getHeavy_traffic_notify()==0){
				highBtn.setImageResource(R.drawable.home_item_high_icon);
			}else{
				highBtn.setImageResource(R.drawable.home_item_high_open_icon);
			}
			// changeTimeToM is called once for the check and again for the text. A null or empty
			// result shows the dashed placeholder.
			if(StatusUtil.changeTimeToM(deviceModel.getBlock_end_time()) == null ||
						StatusUtil.changeTimeToM(deviceModel.getBlock_end_time()).equals(""))
				time.setText("- - -");
			else {
				time.setText(StatusUtil.changeTimeToM(deviceModel.getBlock_end_time()));
			}
			// Looks up the icon number for the MAC's six-character prefix and removes ".0", so a
			// value of 3.0 becomes "3" and names comid_3_online. The default icon is used when
			// that lookup gives id 0.
			if(resourceUtil.getDrawableId(
					"comid_"+(helper.getDeviceIcon().get(changeMac(deviceModel.getMac()))+"").replaceAll("\\.0", "")+"_online")!=0){
				deviceIcon.setImageResource(resourceUtil.getDrawableId(
						"comid_"+(helper.getDeviceIcon().get(changeMac(deviceModel.getMac()))+"").replaceAll("\\.0", "")+"_online"));
			}else{
				deviceIcon.setImageResource(R.drawable.comid_0_online);
			}
			// Follows the same swipe rule as the delete button, but in the swiped case only the
			// model is reported, through onSetBtnClick.
			setBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemLeft.getScrollX() == 0) {
						((ListView)itemLeft.getParent().getParent()).performItemClick((View)itemLeft.getParent(), thisPosition, 0);
					} else if (mListener != null) {
						mListener.onSetBtnClick(data);
					}
				}
			});
			// A non-zero block end time highlights both the label and the time text.
			if(deviceModel.getBlock_end_time()==0){
				ban.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text));
				time.setTextColor(mContext.getResources().getColor(R.color.bind_btn_text)); 
			}else{
				ban.setTextColor(mContext.getResources().getColor(R.color.main_head_view_text_color));
				time.setTextColor(mContext.getResources().getColor(R.color.main_head_view_text_color));
			}
			
		}
	}

	/**
	 * The list is cleared before addAll, so a null argument throws only after the old items are
	 * gone.
	 */
	public void refresh(List<DeviceModel> data) {
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * The position must be in range or remove throws; the rows after it shift down by one.
	 */
	public void deleteItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws every visible row so that the new flag takes effect at once.
	 */
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
		notifyDataSetChanged();
	}

	/**
	 * Receives row actions only after the row's left part has been scrolled aside.
	 */
	public interface IOnItemRightClickListener {
		void onRightClick(View v, int position,DeviceModel deviceModel);

		void onSetBtnClick(DeviceModel deviceModel);
	}
}
