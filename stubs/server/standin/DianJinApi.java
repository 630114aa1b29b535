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
			Map<String, String> form = StandInServer.form(ex);
			int type = StandInServer.toInt(form.get("type")), start = StandInServer.toInt(form.get("start"));
			int end = start + StandInServer.toInt(form.get("size")), n = 0;
			StringBuilder sb = new StringBuilder();
			for (String[] row : apps(server)) {
				if ((type == 0 || type == StandInServer.toInt(row[5])) && n++ >= start && n <= end) {
					String files = server.base() + "/files/dianjin/";
					sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":" + row[0] + ",\"name\":" + StandInServer.quote(row[1])
							+ ",\"packageName\":" + StandInServer.quote(row[2]) + ",\"versionCode\":" + row[3] + ",\"size\":" + row[4]
							+ ",\"type\":" + row[5] + ",\"money\":" + row[6] + ",\"detail\":" + StandInServer.quote(row[7])
							+ ",\"iconUrl\":" + StandInServer.quote(files + row[8]) + ",\"downloadUrl\":"
							+ StandInServer.quote(files + row[9]) + "}");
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
			Map<String, String> form = StandInServer.form(ex);
			float amount = Float.parseFloat(form.get("amount"));
			synchronized (balances) {
				float balance = balance(balances, form.get("deviceId"));
				if (amount > balance) {
					StandInServer.json(ex, "{\"code\":6002}");
				} else {
					balances.put(form.get("deviceId"), balance - amount);
					StandInServer.json(ex, "{\"code\":0,\"consumeId\":" + ++consumeId[0] + "}");
				}
			}
		});
		// app -> 0 the first time for the device, 3000 after
		server.handle("/dianjin/installComplete", ex -> {
			Map<String, String> form = StandInServer.form(ex);
			synchronized (balances) {
				boolean first = done.add("installed " + form.get("deviceId") + " " + form.get("app"));
				StandInServer.json(ex, "{\"code\":" + (first ? 0 : 3000) + "}");
			}
		});
		// app -> 0 with money (added to the balance) the first time, 4000 after, 4004 unknown
		server.handle("/dianjin/earn", ex -> {
			Map<String, String> form = StandInServer.form(ex);
			String device = form.get("deviceId");
			String[] app = null;
			for (String[] row : apps(server)) {
				app = row[0].equals(form.get("app")) ? row : app;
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
			Map<String, String> form = StandInServer.form(ex);
			synchronized (stats) {
				stats.add(form.get("deviceId") + " " + form.get("screen") + " " + form.get("seconds"));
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
