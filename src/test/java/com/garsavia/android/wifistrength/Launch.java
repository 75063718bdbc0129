/*
 * Replays a network list from a text file as one WiFi scan on a launched StartActivity. It prints
 * each visible row's SSID, BSSID, frequency, level and capabilities texts, then the latest toast,
 * and renders the window to a PNG. Nothing is asserted, so the output is for a person to read.
 */
package com.garsavia.android.wifistrength;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on Robolectric, the host: the WiFi radio "finds" the networks of stubs/networks.txt
 * (or of the file that -Dnetworks names; a line each: SSID;BSSID;capabilities;level dBm;frequency MHz),
 * then prints the rows on screen and the latest toast and saves the window to target/screen.png.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Launch {

	@Test
	public void start() throws Exception {
		// Sounds report 300 ms and prepare at once, so the scan sound can play without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		StartActivity activity = Robolectric.buildActivity(StartActivity.class)
				.create().start().postCreate(null).resume().visible().get();

		List<ScanResult> results = new ArrayList<ScanResult>();
		// Each line is split on ';' into the five fields in order, and level and frequency must
		// parse as integers. A blank or short line throws an index error, and a non-numeric field
		// throws on parsing, which ends the run.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("networks", "stubs/networks.txt")))) {
			String[] f = line.split(";");
			results.add(ShadowScanResult.newInstance(f[0], f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4])));
		}
		shadowOf(activity.getSystemService(WifiManager.class)).setScanResults(results);
		activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.android_theListView);
		int[] ids = { R.id.ssid, R.id.bssid, R.id.frequency, R.id.level, R.id.capabilities };
		// Only child views are read, that is, rows laid out on the 360x800 dp screen; networks
		// below the visible area are not printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (int id : ids)
				row.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(" | ");
			System.out.println(row);
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

		View window = activity.getWindow().getDecorView();
		// Native graphics mode makes the draw produce real pixels, and the bitmap takes the decor
		// view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target directory must already exist, and the stream is closed even if compress
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}
}
