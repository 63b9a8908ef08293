/*
 * Pager adapter over a fixed list of guide views. Each page adds its prebuilt view to the pager
 * and uses that same view as the page key, so isViewFromObject is an identity check. Removed views
 * stay in the list and can be added again.
 */
package com.weldenia.pr.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.weldenia.pr.ui.view.BaseGuideView;

import java.util.ArrayList;

/**
 * 引导页的 PagerAdapter，每页一个引导视图
 */
public class GuideAdapter extends PagerAdapter {

	private ArrayList<BaseGuideView> viewList;

	public GuideAdapter(Context context, ArrayList<BaseGuideView> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
