/*
 * Starts PayActivity, clicks the view whose id is R.string.app_name, and captures System.out to
 * find the printed answer for a failed payment. The finally block puts the old System.out back
 * even if the click throws.
 */
package com.bx.pay;

import static org.junit.Assert.assertTrue;

import com.elrivex.game.bigtower.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Test
	public void payButtonPrintsTheUnpaidAnswer() throws Exception {
		PayActivity activity = Robolectric.setupActivity(PayActivity.class);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			activity.findViewById(R.string.app_name).performClick();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("返回代码是:fail"));
	}
}
