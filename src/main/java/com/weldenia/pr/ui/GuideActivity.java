/*
 * Swipeable guide of four pages in a fixed order, each a BaseGuideView. initData builds the pages
 * and the adapter, and initView needs that adapter when it attaches it to the ViewPager that a
 * CirclePageIndicator follows. Selecting a page starts that page's animation. ParallaxTransformer
 * shifts each page's content in proportion to its scroll offset. isBind returns false.
 */
package com.weldenia.pr.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.adapter.GuideAdapter;
import com.weldenia.pr.ui.view.BaseGuideView;
import com.weldenia.pr.ui.view.GuideFirstView;
import com.weldenia.pr.ui.view.GuidePropagandaView;
import com.weldenia.pr.ui.view.GuideSecondView;
import com.weldenia.pr.ui.view.GuideThirdView;
import com.weldenia.pr.ui.widget.CirclePageIndicator;

import java.util.ArrayList;

public class GuideActivity extends BaseReadyDataActivity{
	private ViewPager guidePager;
	private GuideAdapter adapter;
	private ArrayList<BaseGuideView> viewList;
	private GuideFirstView firstView;
	/**
	 * Scales the parallax shift relative to the page width.
	 */
	final float PARALLAX_COEFFICIENT = 1.2f;
	SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<int[]>();
	@Override
	protected void initData() {
		// The order here is the pager order, and onPageSelected indexes this list by position.
		viewList =new ArrayList<BaseGuideView>();
		firstView = new GuideFirstView(this);
		GuideSecondView secondeView=new GuideSecondView(this);
		GuideThirdView thirdView = new GuideThirdView(this);
		GuidePropagandaView propagandaView = new GuidePropagandaView(this);
		viewList.add(firstView);
		viewList.add(secondeView);
		viewList.add(thirdView);
		viewList.add(propagandaView);
        adapter = new GuideAdapter(this, viewList);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		guidePager=(ViewPager) findViewById(R.id.viewPager);
		guidePager.setAdapter(adapter);
		
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(guidePager);
        indicator.setSnap(true);

		guidePager.setPageTransformer(true, new ParallaxTransformer());
		// The listener goes on the indicator, which is bound to the pager. position indexes
		// viewList.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.e("tag", "page = "+position);
				viewList.get(position).starMyAnimtion();
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
		
	}

	@Override
	protected void initWidgetActions() {
		
	}

	 class ParallaxTransformer implements ViewPager.PageTransformer {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void transformPage(final View v, float position) {
            // position is the page's offset in page widths, so a 1000-pixel page at 0.5 gets 1000
            // * 1.2 * 0.5 = 600. The cast requires every page view to be a BaseGuideView.
            int pageWidth = v.getWidth();
            final BaseGuideView pageViewWrapper = (BaseGuideView) v;
            pageViewWrapper.setAnimationX(pageWidth * PARALLAX_COEFFICIENT * position);
        }

    }

	@Override
	boolean isBind() {
		return false;
	}
}
