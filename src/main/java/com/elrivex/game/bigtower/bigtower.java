package com.elrivex.game.bigtower;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.bx.pay.ApkUpdate;
import com.nd.dianjin.DianJinPlatform;

import java.util.Map;

/**
 * 启动界面：先检查版本更新，再启动各sdk
 */
public class bigtower extends Activity implements ApkUpdate.ApkUpdateCallback {
	private static final int DIANJIN_APP_ID = 1;
	private static final String DIANJIN_APP_KEY = "bigtower";
	private boolean launched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// launch is the ApkUpdateCallback entry point. DianJin is initialized only there.
		new ApkUpdate(this, this);
	}

	public void launch(Map<String, String> param) {
		DianJinPlatform.initialize(this, DIANJIN_APP_ID, DIANJIN_APP_KEY);
		DianJinPlatform.showDianJinFloatView(this);
		addContentView(getLayoutInflater().inflate(R.layout.banner, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		launched = true;
	}

	@Override
	protected void onDestroy() {
		// Destroy the platform only if launch actually initialized it.
		if (launched) {
			DianJinPlatform.destroy();
		}
		super.onDestroy();
	}
}
