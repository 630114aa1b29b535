package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The com.lorlador offer server: the offer list from lorlador/offers.txt and the completion reports. */
public class LorladorApi {
	private static final Map<StandInServer, List<String>> REPORTS = new ConcurrentHashMap<StandInServer, List<String>>();

	/** The package names reported completed to this server, in order. */
	public static List<String> reports(StandInServer server) {
		return REPORTS.get(server);
	}

	static void register(StandInServer server) {
		final List<String> reports = new CopyOnWriteArrayList<String>();
		REPORTS.put(server, reports);
		// columns: adId, title, packageName, apk file under the data folder, points, requiredCount, flag, canDownload, shortcutEnabled
		server.handle("/lorlador/offers", ex -> {
			StringBuilder json = new StringBuilder();
			for (String line : Files.readAllLines(new File(server.data, "lorlador/offers.txt").toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 9) {
					continue;
				}
				json.append(json.length() == 0 ? "" : ",").append("{\"adId\":").append(StandInServer.quote(f[0]))
						.append(",\"title\":").append(StandInServer.quote(f[1]))
						.append(",\"packageName\":").append(StandInServer.quote(f[2]))
						.append(",\"downloadUrl\":").append(StandInServer.quote(server.base() + "/files/" + f[3]))
						.append(",\"points\":").append(StandInServer.toInt(f[4]))
						.append(",\"requiredCount\":").append(StandInServer.toInt(f[5]))
						.append(",\"flag\":").append(StandInServer.quote(f[6]))
						.append(",\"canDownload\":").append("true".equals(f[7]))
						.append(",\"shortcutEnabled\":").append(StandInServer.quote(f[8])).append('}');
			}
			StandInServer.json(ex, "{\"offers\":[" + json + "]}");
		});
		server.handle("/lorlador/complete", ex -> {
			String packageName = StandInServer.form(ex).get("packageName");
			if (packageName == null) {
				StandInServer.json(ex, "{\"result\":\"fail\"}");
				return;
			}
			reports.add(packageName);
			StandInServer.json(ex, "{\"result\":\"ok\"}");
		});
	}
}
