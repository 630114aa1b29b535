/*
 * A dialog built entirely in code that shows a spinner beside a message. On creation it lays out a
 * centered column holding one box with a ProgressBar and black 14sp text, sizes the box and
 * content from Env screen ratios, and sets a background image read from the class path. setMsg
 * must be called before the dialog is created for the text to appear; reshowMsg changes the shown
 * text afterwards and needs onCreate to have run.
 */
package com.bx.pay.apkupdate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bx.pay.Env;

import java.io.InputStream;

public class ProgressDialog extends Dialog {
	private TextView msgView;
	//提示
	private String msg;
	public ProgressDialog(Context context) {
		super(context);
	}
	
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		
	}
	public String getMsg() {
		return msg;
	}
	protected void initWindows() {
		try {
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			//内部box
			LinearLayout box = new LinearLayout(getContext());
			
			// Scales a 240-unit width by Env.w/Env.wb, multiplying first to keep integer
			// precision: 240*720/480 gives 360; a zero divisor throws, and the catch then leaves
			// the dialog without this layout.
			int showWidth = 240*Env.w/Env.wb;
			
			int boxWidth = 240*Env.w/Env.wb;
			LinearLayout.LayoutParams boxLayoutParams = new LinearLayout.LayoutParams(boxWidth,60*Env.h/Env.hb);
			boxLayoutParams.topMargin = 5;
			boxLayoutParams.leftMargin = 5;
			box.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			box.addView(new ProgressBar(getContext()),
					contentParams);
			
		
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.rightMargin = 0;
			
			msgView = new TextView(getContext());
			msgView.setText(msg);
			msgView.setTextColor(Color.BLACK);
			msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			 box.addView(msgView,ll);
			 
						linearLayout.addView(box, boxLayoutParams);
						
			LinearLayout.LayoutParams contentParams2 = new LinearLayout.LayoutParams(
					showWidth,70*Env.h/Env.hb);
			setContentView(linearLayout, contentParams2);
		
			
			// Any failure while loading the background is caught; setContentView has already run
			// by then, so the layout still shows over the default background.
			ClassLoader classLoader = getClass().getClassLoader();
			InputStream in = classLoader
					.getResourceAsStream("com/bx/pay/apkupdate/no.png"); 
			Bitmap bitmap = BitmapFactory
					.decodeStream(in);
			
			Drawable d = new BitmapDrawable(
					bitmap);
			this.getWindow().setBackgroundDrawable(d);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWindows();
		
	}
	
	/**
	 * Needs onCreate to have created msgView first, and it does not update msg, so getMsg still
	 * returns the last value passed to setMsg.
	 */
	public void reshowMsg(String msg){
		this.msgView.setText(msg);
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	

}
