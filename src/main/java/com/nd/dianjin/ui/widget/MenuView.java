/*
 * Side menu with a download-manager entry and an optional favorites section, whose Integer tags 0
 * and 1 MenuItemClickListener dispatches on. refresh rewrites the download entry's count and
 * rebuilds the favorites column from all three cached list types, listing each favorite id once.
 * The constructor ends by hiding the favorites part; showExtraItems reveals it and refreshes, and
 * hideExtraItems hides it again.
 */
package com.nd.dianjin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.other.AppDownloadBean;
import com.nd.dianjin.other.DataCache;
import com.nd.dianjin.other.DensityUtils;
import com.nd.dianjin.other.DownloadBeanManager;
import com.nd.dianjin.other.FavoriteStore;
import com.nd.dianjin.other.MenuItemClickListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 侧滑菜单："下载管理"（标签 0）与额外项"我的收藏"（标签 1，下面列出收藏的应用）
 */
public class MenuView extends LinearLayout {
	private final TextView download;
	private final TextView favorite;
	private final LinearLayout favorites;

	public MenuView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFF2B2B2B);
		setPadding(0, DensityUtils.dip2px(context, 50.0F), 0, 0);
		download = addItem(this, "下载管理", 16, Color.WHITE, 14);
		// setTag(0) boxes to an Integer, matching the Integer.valueOf(0) check in
		// MenuItemClickListener.
		download.setTag(0);
		favorite = addItem(this, "我的收藏", 16, Color.WHITE, 14);
		favorite.setTag(1);
		favorites = new LinearLayout(context);
		favorites.setOrientation(VERTICAL);
		addView(favorites);
		hideExtraItems();
	}

	private TextView addItem(LinearLayout parent, String text, int size, int color, int padding) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setTextSize(size);
		item.setTextColor(color);
		int p = DensityUtils.dip2px(getContext(), padding);
		// The left padding is twice the rest, indenting labels; favorites use 8dp against 14dp for
		// the top entries.
		item.setPadding(p * 2, p, p, p);
		parent.addView(item, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return item;
	}

	public void setOnItemClick(MenuItemClickListener listener) {
		download.setOnClickListener(listener);
		favorite.setOnClickListener(listener);
	}

	/** 更新未完成下载数与收藏列表 */
	public void refresh() {
		// Until the first refresh the entry shows its plain label with no count.
		download.setText("下载管理(" + DownloadBeanManager.getInstance().downloadNotFinishAppNum + ")");
		favorites.removeAllViews();
		// add returns false for an id already listed, so an app cached under several types appears
		// once.
		Set<Integer> shown = new HashSet<Integer>();
		// Types 0, 1 and 2 are scanned in that order, so a favorite appears at the position of the
		// first type holding it.
		for (int type = 0; type < 3; type++) {
			for (AppDownloadBean bean : DataCache.getList(type)) {
				// contains is checked first, so only favorites enter shown.
				if (FavoriteStore.contains(bean.getId()) && shown.add(bean.getId())) {
					addItem(favorites, bean.getName(), 14, Color.LTGRAY, 8);
				}
			}
		}
		// The placeholder appears whenever no cached app is a favorite, even if FavoriteStore
		// holds ids missing from the cache.
		if (shown.isEmpty()) {
			addItem(favorites, "暂无收藏", 14, Color.GRAY, 8);
		}
	}

	public void showExtraItems() {
		favorite.setVisibility(VISIBLE);
		favorites.setVisibility(VISIBLE);
		refresh();
	}

	public void hideExtraItems() {
		favorite.setVisibility(GONE);
		favorites.setVisibility(GONE);
	}
}
