package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

// SKELETON(ui): replace the bodies
public class MenuButtonClickListener implements View.OnClickListener {
	public MenuButtonClickListener(OfferAppActivity activity) {
	}

	public void onClick(View v) {
	}
}
