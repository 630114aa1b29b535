package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The com.nd.dianjin offer-wall server under /dianjin: the apps of dianjin/apps.txt, balances per
 * device id in memory (changed by earn and consume only). Every request is a form with deviceId.
 */
class DianJinApi {
	static void register(final StandInServer server) {
		final Map<String, Float> balances = new HashMap<String, Float>();
		final Set<String> done = new HashSet<String>();
		final List<String> stats = new ArrayList<String>();
		final int[] consumeId = { 0 };
		// type (0 all, 1 software, 2 games), start, size -> code, extra, apps
		server.handle("/dianjin/list", ex -> {
			Map<String, String> f = StandInServer.form(ex);
			int type = StandInServer.toInt(f.get("type")), start = StandInServer.toInt(f.get("start"));
			int end = start + StandInServer.toInt(f.get("size")), n = 0;
			StringBuilder sb = new StringBuilder();
			for (String[] a : apps(server)) {
				if ((type == 0 || type == StandInServer.toInt(a[5])) && n++ >= start && n <= end) {
					String files = server.base() + "/files/dianjin/";
					sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":" + a[0] + ",\"name\":" + StandInServer.quote(a[1])
							+ ",\"packageName\":" + StandInServer.quote(a[2]) + ",\"versionCode\":" + a[3] + ",\"size\":" + a[4]
							+ ",\"type\":" + a[5] + ",\"money\":" + a[6] + ",\"detail\":" + StandInServer.quote(a[7])
							+ ",\"iconUrl\":" + StandInServer.quote(files + a[8]) + ",\"downloadUrl\":"
							+ StandInServer.quote(files + a[9]) + "}");
				}
			}
			boolean extra = lines(server).contains("extraItems=true");
			StandInServer.json(ex, "{\"code\":0,\"extra\":" + extra + ",\"apps\":[" + sb + "]}");
		});
		server.handle("/dianjin/balance", ex -> {
			String device = StandInServer.form(ex).get("deviceId");
			synchronized (balances) {
				StandInServer.json(ex, "{\"code\":0,\"balance\":" + balance(balances, device) + "}");
			}
		});
		// amount -> code 0 with consumeId, or 6002 over the balance
		server.handle("/dianjin/consume", ex -> {
			Map<String, String> f = StandInServer.form(ex);
			float amount = Float.parseFloat(f.get("amount"));
			synchronized (balances) {
				float balance = balance(balances, f.get("deviceId"));
				if (amount > balance) {
					StandInServer.json(ex, "{\"code\":6002}");
				} else {
					balances.put(f.get("deviceId"), balance - amount);
					StandInServer.json(ex, "{\"code\":0,\"consumeId\":" + ++consumeId[0] + "}");
				}
			}
		});
		// app -> 0 the first time for the device, 3000 after
		server.handle("/dianjin/installComplete", ex -> {
			Map<String, String> f = StandInServer.form(ex);
			synchronized (balances) {
				boolean first = done.add("installed " + f.get("deviceId") + " " + f.get("app"));
				StandInServer.json(ex, "{\"code\":" + (first ? 0 : 3000) + "}");
			}
		});
		// app -> 0 with money (added to the balance) the first time, 4000 after, 4004 unknown
		server.handle("/dianjin/earn", ex -> {
			Map<String, String> f = StandInServer.form(ex);
			String device = f.get("deviceId");
			String[] app = null;
			for (String[] a : apps(server)) {
				app = a[0].equals(f.get("app")) ? a : app;
			}
			synchronized (balances) {
				if (app == null) {
					StandInServer.json(ex, "{\"code\":4004}");
				} else if (!done.add("earned " + device + " " + app[0])) {
					StandInServer.json(ex, "{\"code\":4000}");
				} else {
					balances.put(device, balance(balances, device) + Float.parseFloat(app[6]));
					StandInServer.json(ex, "{\"code\":0,\"money\":" + app[6] + "}");
				}
			}
		});
		// screen, seconds -> 0
		server.handle("/dianjin/stats", ex -> {
			Map<String, String> f = StandInServer.form(ex);
			synchronized (stats) {
				stats.add(f.get("deviceId") + " " + f.get("screen") + " " + f.get("seconds"));
			}
			StandInServer.json(ex, "{\"code\":0}");
		});
	}

	private static float balance(Map<String, Float> balances, String device) {
		Float balance = balances.get(device);
		return balance == null ? 0 : balance;
	}

	private static List<String> lines(StandInServer server) throws IOException {
		return Files.readAllLines(new File(server.data, "dianjin/apps.txt").toPath());
	}

	private static List<String[]> apps(StandInServer server) throws IOException {
		List<String[]> apps = new ArrayList<String[]>();
		for (String line : lines(server)) {
			if (!line.startsWith("#") && line.split("\\|").length == 10) {
				apps.add(line.split("\\|"));
			}
		}
		return apps;
	}
}
