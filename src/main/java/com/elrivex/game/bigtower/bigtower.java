package com.elrivex.game.bigtower;

import android.app.Activity;
import android.os.Bundle;

import com.bx.pay.ApkUpdate;

import java.util.Map;

/**
 * 启动界面：先检查版本更新，再启动各sdk
 */
public class bigtower extends Activity implements ApkUpdate.ApkUpdateCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ApkUpdate(this, this);
	}

	public void launch(Map<String, String> param) {
	}
}
