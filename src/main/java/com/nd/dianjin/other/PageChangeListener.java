/*
 * Keeps the title indicator in step with the ViewPager and reloads the newly selected OfferPage,
 * which shows its cache or starts a request. Pages are looked up by position in a SparseArray.
 */
package com.nd.dianjin.other;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.nd.dianjin.activity.pager.ViewPagerTitleIndicator;

/**
 * 翻页时移动标题选中项并重新加载该页
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final SparseArray<OfferPage> pages;
	private final ViewPagerTitleIndicator indicator;

	public PageChangeListener(SparseArray<OfferPage> pages, ViewPagerTitleIndicator indicator) {
		this.pages = pages;
		this.indicator = indicator;
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void onPageSelected(int position) {
		indicator.setCurrentItem(position);
		OfferPage page = pages.get(position);
		// A position with no OfferPage entry only moves the indicator.
		if (page != null) {
			page.reload();
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
}
