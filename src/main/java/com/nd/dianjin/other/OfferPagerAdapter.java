/*
 * Serves a fixed array of prebuilt PageItems to a ViewPager, attaching a page when instantiated
 * and detaching it when destroyed, with titles from a parallel array. The page view itself is the
 * key object, which is why isViewFromObject compares by identity.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 应用墙各页与标题
 */
public class OfferPagerAdapter extends PagerAdapter {
	private final PageItem[] pages;
	private final String[] titles;

	/**
	 * titles must cover every page index, or getPageTitle throws.
	 */
	public OfferPagerAdapter(PageItem[] pages, String[] titles, Context context) {
		this.pages = pages;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
