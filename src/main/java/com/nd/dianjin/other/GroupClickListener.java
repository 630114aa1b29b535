package com.nd.dianjin.other;

import android.view.View;
import android.widget.ExpandableListView;

import com.nd.dianjin.activity.DownloadManagerActivity;

// SKELETON(ui): replace the bodies
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	public GroupClickListener(DownloadManagerActivity activity) {
	}

	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
