package com.lorlador;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/** 推荐应用列表: 点一条就排进下载队列, 由 LorladorOfferHelpService 下载安装并加积分 */
public class LorladorOfferActivity extends Activity {
	/**
	 * Holds the latest created activity. showMessage needs it to be set and posts to its UI
	 * thread.
	 */
	private static LorladorOfferActivity instance;
	private JSONArray offers = new JSONArray();

	public static LorladorOfferActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// offers is replaced only on the UI thread together with filling the adapter, so a
				// row position indexes the same offer.
				queue(offers.optJSONObject(position));
			}
		});
		setContentView(list);
		new Thread() {
			public void run() {
				try {
					// The "\\A" delimiter makes next() return the whole response as one token.
					Scanner in = new Scanner(new URL(StatsHelper.SERVER_URL + "/offers").openStream(), "UTF-8");
					final JSONArray array = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("offers");
					in.close();
					runOnUiThread(new Runnable() {
						public void run() {
							offers = array;
							for (int i = 0; i < array.length(); i++) {
								JSONObject offer = array.optJSONObject(i);
								adapter.add(offer.optString("title") + "    " + offer.optInt("points") + "积分");
							}
						}
					});
				} catch (Exception e) {
					// A network or JSON failure leaves the list empty and only shows a toast.
					showMessage("获取推荐列表失败");
				}
			}
		}.start();
	}

	private void queue(JSONObject offer) {
		OfferEntry entry = new OfferEntry();
		entry.adId = offer.optString("adId");
		entry.title = offer.optString("title");
		entry.packageName = offer.optString("packageName");
		entry.downloadUrl = offer.optString("downloadUrl");
		entry.points = offer.optInt("points");
		entry.requiredCount = offer.optInt("requiredCount");
		entry.flag = offer.optString("flag");
		entry.canDownload = offer.optBoolean("canDownload");
		entry.shortcutEnabled = offer.optString("shortcutEnabled");
		entry.downloadMonitor = new DownloadMonitor(this, entry);
		// add returns false when the ad is already active, so tapping a queued offer again does
		// nothing until removeActiveId.
		if (LorladorOfferHelpService.activeAdIds.add(entry.adId)) {
			LorladorOfferHelpService.pendingDownloads.add(entry);
			startService(new Intent(this, LorladorOfferHelpService.class));
		}
	}

	public void launchIntent(Intent intent) {
		startActivity(intent);
	}

	/** 文件已在就交给安装程序, 否则先下载 */
	public void startDownload(final File file, final OfferEntry entry) {
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
			return;
		}
		new Thread() {
			public void run() {
				// On success the recursive call finds the file and opens the installer. On failure
				// the id is released so the offer can be queued again.
				if (entry.downloadMonitor.download(true, file.getName(), entry.title)) {
					startDownload(file, entry);
				} else {
					showMessage(entry.title + "下载失败....");
					LorladorOfferHelpService.removeActiveId(entry);
				}
			}
		}.start();
	}

	public static void showMessage(final String message) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
