package com.nd.dianjin.activity.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

// SKELETON(ui): replace the bodies
public class ViewPagerTitleIndicator extends LinearLayout {
	public interface OnItemClickListener {
		void onTitleItemClick(int index, String title);
	}

	public ViewPagerTitleIndicator(Context context, Drawable itemBg, int textColor) {
		super(context);
	}

	public void setViewPager(ViewPager pager) {
	}

	public void setVisbilityTitleCount(int count) {
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
	}
}
