package com.elrivex.game.bigtower;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bx.pay.Env;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server on a copy of stubs/data and waits on the main looper. */
public class TestSupport {

	/**
	 * stubs/data is resolved against the working directory. Files.walk lists a directory before
	 * its contents, so directories exist before files are copied into them. Files.copy fails on an
	 * existing file, so the folder must start empty.
	 */
	public static StandInServer server(File folder) throws Exception {
		Path from = new File("stubs/data").toPath();
		for (Path p : (Iterable<Path>) Files.walk(from)::iterator) {
			Path to = folder.toPath().resolve(from.relativize(p).toString());
			if (Files.isDirectory(p)) {
				Files.createDirectories(to);
			} else {
				Files.copy(p, to);
			}
		}
		// Port 0 lets the server pick a free port.
		StandInServer server = new StandInServer(folder, 0);
		// These settings are static and rewritten on every call, so only the latest server is
		// reached.
		Env.APK_UPDATE_URL = server.base() + "/pay/apk";
		Env.SDK_PAY_UPDATE_URL = server.base() + "/pay/sdk";
		// each SDK points its server setting at server.base() here
		com.lorlador.StatsHelper.SERVER_URL = server.base() + "/lorlador";
		com.nd.dianjin.other.SessionManager.SERVER_URL = server.base() + "/dianjin";
		return server;
	}

	/** Runs the main looper, its clock going with the real one, until the condition holds; fails after ten seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// The condition is checked before the deadline, so one that holds on the last round still
		// passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round moves the looper clock 20 ms and then sleeps 20 real ms, which keeps both
			// clocks in step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The views of that type under root, in drawing order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		// Preorder: root first, then each child's subtree in child order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/** The first text view under root whose text starts so. */
	public static TextView text(View root, String start) {
		for (TextView view : views(root, TextView.class)) {
			if (view.getText().toString().startsWith(start)) {
				return view;
			}
		}
		// Fails the test rather than returning null.
		throw new AssertionError("no text " + start);
	}
}
