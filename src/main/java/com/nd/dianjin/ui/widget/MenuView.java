package com.nd.dianjin.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.nd.dianjin.other.MenuItemClickListener;

// SKELETON(ui): replace the bodies
public class MenuView extends LinearLayout {
	public MenuView(Context context) {
		super(context);
	}

	public void setOnItemClick(MenuItemClickListener listener) {
	}

	public void refresh() {
	}

	public void showExtraItems() {
	}

	public void hideExtraItems() {
	}
}
