/*
 * Group click handler that reports every click as handled, so tapping a group header never
 * collapses or expands it.
 */
package com.nd.dianjin.other;

import android.view.View;
import android.widget.ExpandableListView;

import com.nd.dianjin.activity.DownloadManagerActivity;

/**
 * 分组总是展开：点击分组不收起
 */
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	public GroupClickListener(DownloadManagerActivity activity) {
	}

	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
