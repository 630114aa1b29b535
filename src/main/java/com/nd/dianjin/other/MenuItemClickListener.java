/*
 * Dispatches taps on side-menu entries by tag: the entry tagged 0 opens DownloadManagerActivity
 * carrying the wall's style ordinal and orientation, and any other entry inside a MenuView
 * rebuilds that menu.
 */
package com.nd.dianjin.other;

import android.content.Intent;
import android.view.View;

import com.nd.dianjin.activity.DownloadManagerActivity;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.ui.widget.MenuView;

/**
 * 菜单项：0 打开下载管理（带应用墙的样式与方向），1 刷新收藏列表
 */
public class MenuItemClickListener implements View.OnClickListener {
	private final OfferAppActivity activity;

	public MenuItemClickListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// equals compares by value, so a tag boxed from setTag(0) matches, and a null tag falls
		// through to the else branch.
		if (Integer.valueOf(0).equals(v.getTag())) {
			Intent intent = new Intent(activity, DownloadManagerActivity.class);
			intent.putExtra("style", OfferAppActivity.getActivityStyle(activity).ordinal());
			// The receiving activity must read this exact key, "oriention".
			intent.putExtra("oriention", OfferAppActivity.getOrientation(activity));
			activity.startActivity(intent);
		} else if (v.getParent() instanceof MenuView) {
			((MenuView) v.getParent()).refresh();
		}
	}
}
