/*
 * Manages one floating icon window drawn over other apps. getInstance keeps the application
 * context, and init needs it to add the hidden icon window once; setVisible and setInitialPosition
 * then show and move the window. destroy removes the window and clears the singleton, so a later
 * getInstance starts over. Touches go through drag, which moves the window once the finger passes
 * the touch slop and otherwise opens the offer wall in the chosen style on release.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.OfferWallStyle;

/**
 * 点金小图标浮框：可拖动，轻点打开应用墙
 */
public class FloatViewManager {
	private static FloatViewManager instance;
	private Context context;
	private WindowManager windowManager;
	private ImageView floatView;
	/**
	 * One params object serves as the window's layout throughout; drag and setInitialPosition
	 * change its x and y.
	 */
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private OfferWallStyle style = OfferWallStyle.ORANGE;
	/**
	 * Raw screen coordinates of the last touch down, and the window position at that moment.
	 */
	private float downX, downY;
	private int startX, startY;
	private boolean moved;

	/** keeps the application context; a call without a context (before initialize) gets one later */
	public static synchronized FloatViewManager getInstance(Context context) {
		if (instance == null) {
			instance = new FloatViewManager();
		}
		if (instance.context == null && context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/** adds the hidden icon window */
	public void init() {
		// A second init is ignored while the window exists.
		if (floatView != null) {
			return;
		}
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		floatView = new ImageView(context);
		floatView.setImageDrawable(StyleResources.getDrawable(context, "dianjin_float_icon.png"));
		floatView.setVisibility(View.GONE);
		floatView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return drag(event);
			}
		});
		// TYPE_PHONE puts the window above other apps, and FLAG_NOT_FOCUSABLE leaves key input
		// with the app below.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(floatView, params);
	}

	public void setVisible(boolean visible) {
		if (floatView != null) {
			floatView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setInitialPosition(int x, int y) {
		params.x = x;
		params.y = y;
		// Before init, only the stored position changes; it takes effect when the window is added.
		if (floatView != null) {
			windowManager.updateViewLayout(floatView, params);
		}
	}

	public void setOfferWallStyle(OfferWallStyle style) {
		this.style = style;
	}

	/** removes the window and forgets this instance */
	public void destroy() {
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
		synchronized (FloatViewManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** a drag moves the window, a tap opens the offer wall */
	private boolean drag(MotionEvent event) {
		// Offsets are measured from the last touch down, so on ACTION_DOWN they refer to the
		// previous touch and are not used.
		float dx = event.getRawX() - downX;
		float dy = event.getRawY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = params.x;
			startY = params.y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a move passes the slop, moved stays true until the next down. For example, with
			// a slop of 16 px, a move of 10 right and 8 down (18 in total) counts as a drag.
			moved |= Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(context).getScaledTouchSlop();
			if (moved) {
				setInitialPosition(startX + (int) dx, startY + (int) dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// Only a release without a drag opens the offer wall, and always in portrait.
				DianJinPlatform.showOfferWall(context, DianJinPlatform.Oriention.PORTRAIT, style);
			}
			break;
		}
		// Returning true claims every event, so the view keeps receiving the move and up events.
		return true;
	}
}
