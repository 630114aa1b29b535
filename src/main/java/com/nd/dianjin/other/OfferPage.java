package com.nd.dianjin.other;

import android.content.Context;
import android.widget.ListView;

// SKELETON(ui): replace the bodies
public class OfferPage extends PageItem {
	public interface OfferPageListener {
		void onRequestSuccess();

		void onRequestFail();
	}

	public static class OfferListView extends ListView {
		public OfferListView(Context context) {
			super(context);
		}

		public void setPullRefreshEnable(boolean enable) {
		}
	}

	private OfferListView listView;

	public OfferPage(Context context, int type, int orientation) {
		super(context);
		listView = new OfferListView(context);
	}

	public void setListener(OfferPageListener listener) {
	}

	public void reload() {
	}

	public void updateState() {
	}

	public OfferListView getListView() {
		return listView;
	}
}
