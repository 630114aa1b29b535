package com.nd.dianjin.other;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

// SKELETON(ui): replace the bodies
public class OfferPagerAdapter extends PagerAdapter {
	public OfferPagerAdapter(PageItem[] pages, String[] titles, Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
