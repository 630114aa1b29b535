/*
 * Sample client of BXPay: a button click requests payment code "0002" and the callback branches on
 * the "result" value: "success", "pass" (the user chose not to pay), or anything else.
 */
package com.bx.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.elrivex.game.bigtower.R;

import java.util.Map;

/**
 * 这里是用户使用的示意代码
 *
 */
public class PayActivity extends Activity {

	public String getInitDataDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/daoyou";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_notification);
		final BXPay bxpay = new BXPay(this);
		Button startPay = (Button) findViewById(R.string.app_name);
		startPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String payCode="0002";
				bxpay.pay(payCode, new BXPay.PayCallback(){
					public void pay(Map<String, String> params) {
						String result = params.get("result");
						System.out.println("返回代码是:"+result);
						// params must contain "result", because a null value would throw on
						// equals.
						if(result.equals("success")){
							//成功处理
						}else if(result.equals("pass")){
							//用户选择不付费
						}else{
							//其他错误
						}
					}
				});
			}
		});
	}
}
