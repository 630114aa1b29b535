/*
 * Click handler for the edit button. It flips the adapter's edit mode, which rebinds the rows, and
 * relabels the button 完成 while editing and 编辑 otherwise.
 */
package com.nd.dianjin.other;

import android.view.View;
import android.widget.Button;

import com.nd.dianjin.activity.DownloadManagerActivity;

/**
 * 编辑/完成：切换下载列表的删除模式
 */
public class EditClickListener implements View.OnClickListener {
	private final DownloadManagerActivity activity;
	private final Button button;

	public EditClickListener(DownloadManagerActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	public void onClick(View v) {
		DownloadListAdapter adapter = DownloadManagerActivity.getAdapter(activity);
		adapter.setEditMode(!adapter.isEditMode());
		// The mode is read back after setting it, so the label follows the adapter's actual state.
		button.setText(adapter.isEditMode() ? "完成" : "编辑");
	}
}
