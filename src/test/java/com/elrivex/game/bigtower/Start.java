package com.elrivex.game.bigtower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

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
		TestSupport.until(() -> !dialog.isShowing() || app.peekNextStartedActivity() != null);
		Thread.sleep(2000);
		TestSupport.until(() -> true);
		System.out.println("dialog showing: " + dialog.isShowing() + ", " + texts(dialog.getWindow().getDecorView()));
		System.out.println("screen: " + texts(activity.getWindow().getDecorView()));
		for (Intent i; (i = app.getNextStartedActivity()) != null;) {
			System.out.println("started activity: " + i);
		}
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			System.out.println("started service: " + i);
		}
	}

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
