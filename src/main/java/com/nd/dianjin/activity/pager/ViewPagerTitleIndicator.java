package com.nd.dianjin.activity.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页标题条：每页一个标题，选中的标题在 itemBg 上
 */
public class ViewPagerTitleIndicator extends LinearLayout {
	public interface OnItemClickListener {
		void onTitleItemClick(int index, String title);
	}

	private final Drawable itemBg;
	private final int textColor;
	private OnItemClickListener listener;

	public ViewPagerTitleIndicator(Context context, Drawable itemBg, int textColor) {
		super(context);
		this.itemBg = itemBg;
		this.textColor = textColor;
	}

	/**
	 * The pager's adapter must already be set. This rebuilds one title per page and then
	 * highlights the pager's current page.
	 */
	public void setViewPager(ViewPager pager) {
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			final TextView title = new TextView(getContext());
			title.setText(adapter.getPageTitle(i));
			title.setGravity(Gravity.CENTER);
			title.setTextSize(15.0F);
			title.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// With no listener set, title clicks are ignored.
					if (listener != null) {
						listener.onTitleItemClick(index, title.getText().toString());
					}
				}
			});
			// Width 0 with weight 1 shares the row equally. With setVisbilityTitleCount(4), each
			// title takes a quarter.
			addView(title, new LayoutParams(0, LayoutParams.FILL_PARENT, 1));
		}
		setCurrentItem(pager.getCurrentItem());
	}

	/** 同时可见的标题数 */
	public void setVisbilityTitleCount(int count) {
		setWeightSum(count);
	}

	/** 选中第 index 个标题 */
	public void setCurrentItem(int index) {
		// Clear all titles first so only one stays highlighted. An index at or past the title
		// count highlights none.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundDrawable(null);
			((TextView) getChildAt(i)).setTextColor(0xFF555555);
		}
		if (index < getChildCount()) {
			getChildAt(index).setBackgroundDrawable(itemBg);
			((TextView) getChildAt(index)).setTextColor(textColor);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
