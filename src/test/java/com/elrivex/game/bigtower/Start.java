/*
 * Builds the bigtower activity and prints the visible texts of its screen and of the latest
 * dialog. It waits for the check to finish, then runs the main looper for about three more
 * seconds. Afterwards it prints every window the window manager holds, then drains and prints each
 * started activity and service intent. texts reads a view tree depth-first and joins the text of
 * visible TextViews, each in brackets.
 */
package com.elrivex.game.bigtower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The program's start (see README): runs the launcher under Robolectric against the stand-in
 * server on this machine and prints what its screen shows, then what the launch did.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		bigtower activity = Robolectric.buildActivity(bigtower.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("screen: " + texts(activity.getWindow().getDecorView()));
		System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Ends as soon as the check dialog closes or an activity such as the installer is started.
		TestSupport.until(() -> !dialog.isShowing() || app.peekNextStartedActivity() != null);
		// Robolectric leaves every window at GONE: show the screen's window as a device does
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// A hundred rounds of 30 ms on both the looper clock and the real clock, about three
		// seconds, let timed callbacks and background threads run.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			Thread.sleep(30);
		}
		System.out.println("dialog showing: " + dialog.isShowing() + ", " + texts(dialog.getWindow().getDecorView()));
		System.out.println("screen: " + texts(activity.getWindow().getDecorView()));
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			System.out.println("window " + window.getClass().getSimpleName() + (window.getVisibility() == View.VISIBLE ? " shown" : " hidden"));
		}
		// getNextStartedActivity removes each intent it returns, so the loop ends once the queue
		// is empty.
		for (Intent i; (i = app.getNextStartedActivity()) != null;) {
			System.out.println("started activity: " + i);
		}
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			System.out.println("started service: " + i);
		}
	}

	/**
	 * Only VISIBLE children are read, but the root itself is read whatever its visibility, and
	 * nothing below a TextView is read. For example, a layout holding a TextView "A" and a hidden
	 * TextView "B" gives "[A]".
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
