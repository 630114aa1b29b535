package com.nd.dianjin.other;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.nd.dianjin.activity.pager.ViewPagerTitleIndicator;

// SKELETON(ui): replace the bodies
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	public PageChangeListener(SparseArray<OfferPage> pages, ViewPagerTitleIndicator indicator) {
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void onPageSelected(int position) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
