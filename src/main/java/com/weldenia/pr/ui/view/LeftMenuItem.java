/*
 * One row of the home screen's left menu. It inflates left_menu_item, fills the title and icon
 * from its MainItemModel, and carries a push switch that showPushSwitch makes visible. Toggling
 * the switch stores the choice through both PushSharedPreferences and LoginUtil, and the switch's
 * starting state is read from LoginUtil.
 */
package com.weldenia.pr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.service.sharedPreferences.PushSharedPreferences;
import com.weldenia.pr.ui.model.MainItemModel;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.ResourceUtil;

/**
 * 首页左面列表每一项
 */
public class LeftMenuItem extends LinearLayout {

    private MainItemModel menuModel;
    private Activity mContext;
    // 界面属性
    private ResourceUtil resourceUtil;
    private ImageView image;
    private Switch switchBtn;//推送开关
    private TextView title;
    private RelativeLayout item_layout;

    public LeftMenuItem(Context context, MainItemModel menuModel) {
        super(context);
        this.menuModel = menuModel;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mContext = (Activity) context;
        this.resourceUtil = ResourceUtil.getInstance(mContext);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.left_menu_item, this, true);
        image = (ImageView) findViewById(R.id.image);
        switchBtn = (Switch) findViewById(R.id.switchBtn);
        item_layout = (RelativeLayout) findViewById(R.id.item_layout);
        title = (TextView) findViewById(R.id.title);
        title.setText(menuModel.getTitle());
        // The model's icon value is turned into a drawable id through ResourceUtil.
        image.setImageResource(resourceUtil.getDrawableId(menuModel.getIcon()));
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change writes the same value to both stores, keeping them in step.
                PushSharedPreferences.setPushContorl(mContext, isChecked);
                LoginUtil.setPush(mContext, isChecked);
            }
        });
        // The shown state is taken from LoginUtil.isPush after the listener is attached.
        switchBtn.setChecked(LoginUtil.isPush(mContext));
    }

    public void showPushSwitch(){
        switchBtn.setVisibility(View.VISIBLE);
        // Clears the row's own background so the push row shows whatever lies behind it.
        item_layout.setBackgroundColor(Color.TRANSPARENT);
    }
}
