/*
 * Drives the whole app on Robolectric. Each test starts StartActivity and finds the Fragment1 in
 * the content frame. It then feeds scan results through the shadow WifiManager and a
 * SCAN_RESULTS_AVAILABLE broadcast. Finally it checks the rows, dialogs, toasts, share intents,
 * preferences and sound playback that result. A media player shadow and a create listener let the
 * sound tests count and inspect every MediaPlayer the app makes.
 */
package com.garsavia.android.wifistrength;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.garsavia.android.wifistrength.adapters.ListViewAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's jobs, from StartActivity on, with the WiFi radio and the media player of Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private StartActivity activity;
	private Fragment1 fragment;
	/**
	 * Filled by the create listener and cleared after start, so players made during launch are not
	 * counted.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void start() {
		// Every media source reports a 300 ms length and prepares with no delay. The sound test
		// relies on this to move the clock past a sound's end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		activity = Robolectric.buildActivity(StartActivity.class).create().start().postCreate(null).resume().visible().get();
		// Relies on the drawer activity having shown its first item on create.
		fragment = (Fragment1) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		players.clear();
	}

	private static ScanResult network(String ssid, String capabilities, int level) {
		// The BSSID is derived from the level, so networks with distinct levels get distinct
		// BSSIDs: level -40 gives 00:11:22:33:44:40. The frequency is 2412 MHz for every network.
		return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:" + (-level), capabilities, level, 2412);
	}

	private ListView scan(ScanResult... results) {
		// Copies the varargs into a mutable list, and an empty call sets an empty scan.
		shadowOf(activity.getSystemService(WifiManager.class)).setScanResults(new ArrayList<ScanResult>(Arrays.asList(results)));
		activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Runs the receiver queued by the broadcast, so the list is refreshed before it is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.findViewById(R.id.android_theListView);
	}

	private TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void startShowsTheDrawerItemAndFragment1WithAdAndPlusOne() {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Builds row 0 straight from the adapter, so the check does not depend on the drawer
		// having been laid out.
		TextView item = (TextView) drawer.getAdapter().getView(0, null, drawer);
		assertEquals(activity.getString(R.string.actionbar_tab1), item.getText().toString());
		assertNotNull(item.getCompoundDrawables()[0]);
		assertTrue(activity.findViewById(R.id.android_theListView).isShown());
		// loadAd ran during start. The +1 button stays disabled because its client reports no
		// connection, yet it keeps the store URL built from the package name.
		assertEquals("Ad", ((AdView) activity.findViewById(R.id.adView)).getText().toString());
		PlusOneButton plusOne = (PlusOneButton) activity.findViewById(R.id.plus_one_standard_ann_button);
		assertEquals("https://play.google.com/store/apps/details?id=com.garsavia.android.wifistrength", plusOne.getUrl());
		assertFalse(plusOne.isEnabled());
	}

	@Test
	public void pickingTheDrawerItemShowsItsFragmentAndClosesTheDrawer() {
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		drawerLayout.openDrawer(drawer);
		settle(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		// Clicking row 0 again replaces the content with a new Fragment1, which assertNotSame
		// checks at the end.
		drawer.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		settle(drawerLayout);
		assertFalse(drawerLayout.isDrawerOpen(drawer));
		Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(shown instanceof Fragment1);
		assertNotSame(fragment, shown);
	}

	/**
	 * Drawer open and close run as timed animations. Twenty 50 ms steps advance the clock by one
	 * second, each computeScroll pulls the next frame, and the final idle flushes what is left.
	 */
	private void settle(DrawerLayout drawerLayout) {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawerLayout.computeScroll();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scanListsTheNetworksStrongestFirst() {
		// Fed out of order (-60, -40, -80) to show that the adapter sorts them.
		ListView list = scan(network("cafe", "[ESS]", -60), network("home", "[WPA2-PSK-CCMP][ESS]", -40),
				network("old", "[WEP]", -80));
		ListViewAdapter adapter = (ListViewAdapter) list.getAdapter();
		assertEquals(3, adapter.getCount());
		// Expected texts by position after sorting, so index 0 is the -40 network, and a WPA2 mark
		// is shown as WPA.
		String[][] expected = { { "home", "Signal level is -40 dBm", "WPA (locked)" },
				{ "cafe", "Signal level is -60 dBm", "Open" }, { "old", "Signal level is -80 dBm", "WEP (locked)" } };
		int[] icons = { R.drawable.wpa, R.drawable.open, R.drawable.wep };
		int[] progress = { 80, 27, 0 };
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(expected[i][0], text(row, R.id.ssid).getText().toString());
			assertEquals("Frequency is 2412 MHz", text(row, R.id.frequency).getText().toString());
			assertEquals(expected[i][1], text(row, R.id.level).getText().toString());
			assertEquals(expected[i][2], text(row, R.id.capabilities).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.theImageView)).getDrawable()).getCreatedFromResId());
			ProgressBar bar = (ProgressBar) row.findViewById(R.id.vertical_progressbar);
			assertEquals(80, bar.getMax());
			assertEquals(progress[i], bar.getProgress());
		}
		assertEquals(activity.getString(R.string.toast_wifi_updated), ShadowToast.getTextOfLatestToast());

		// An empty scan empties the list instead of keeping the old rows.
		assertEquals(0, scan().getAdapter().getCount());
	}

	private AlertDialog openDetails(ScanResult result) {
		scan(result).performItemClick(null, 0, 0);
		// The row click opens an AlertDialog, and the latest one Robolectric recorded is taken as
		// the details dialog.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void tappingARowShowsTheNetworkDetails() {
		ScanResult result = network("home", "[WPA2-PSK]", -40);
		AlertDialog dialog = openDetails(result);
		assertEquals("home", shadowOf(dialog).getTitle().toString());
		// The body is the ScanResult's own toString.
		assertEquals(result.toString(), ((TextView) dialog.findViewById(R.id.about_msg)).getText().toString());
	}

	@Test
	public void shareButtonSharesTheNetwork() {
		ScanResult result = network("home", "[WPA2-PSK]", -40);
		openDetails(result).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button shares through a chooser, so the SEND intent is read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("home info.\n\n" + result + "\n\nPowered by " + fragment.AppURL(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private void pickSound(int index) {
		// Opens the sound dialog from the options menu. The checks below show that item 0 turns
		// sound off and item 1 turns it on.
		shadowOf(activity).clickMenuItem(R.id.menu_sound);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_sound_notification_Title), shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(index);
	}

	@Test
	public void soundSettingTurnsTheScanSoundOffAndOn() {
		pickSound(0);
		// The default true makes this fail unless false was really stored, and the on case below
		// uses the opposite default for the same reason.
		assertFalse(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("SETTINGS_SOUND_NOTIFICATIONS", true));
		scan(network("home", "[ESS]", -40));
		assertTrue(players.isEmpty());

		pickSound(1);
		assertTrue(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("SETTINGS_SOUND_NOTIFICATIONS", false));
		scan(network("home", "[ESS]", -40));
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());

		// Moves the clock past the 300 ms sound. After the next scan, a second player exists and
		// the first is expected in END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		scan(network("home", "[ESS]", -40));
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void shareItemSharesTheApp() throws Exception {
		// The share provider's intent lives in ActionBarSherlock's ActivityChooserModel under the
		// default history file. Reflection reaches the model and reads back the intent
		// prepareShareIntent gave it.
		Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel").getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object model = get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		Method getIntent = model.getClass().getMethod("getIntent");
		getIntent.setAccessible(true);
		Intent share = (Intent) getIntent.invoke(model);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(R.string.app_name) + " " + fragment.AppURL(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void securityRulesPreferEapThenWpaThenWep() {
		// Each pair is capabilities and expected label. The first two show that an EAP or WPA mark
		// wins over a WEP mark in the same string, and [ESS] alone counts as open.
		String[][] cases = { { "[WPA2-EAP-CCMP][WEP]", "EAP" }, { "[WPA2-PSK-CCMP][WEP]", "WPA" }, { "[WPA-PSK]", "WPA" },
				{ "[WEP]", "WEP" }, { "[ESS]", "Open" } };
		// The capabilities string serves as the failure message.
		for (String[] c : cases)
			assertEquals(c[0], c[1], BaseLocalFragment.getScanResultSecurity(network("n", c[0], -50)));
	}
}
