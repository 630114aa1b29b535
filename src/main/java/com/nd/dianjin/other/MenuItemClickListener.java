package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

// SKELETON(ui): replace the bodies
public class MenuItemClickListener implements View.OnClickListener {
	public MenuItemClickListener(OfferAppActivity activity) {
	}

	public void onClick(View v) {
	}
}
