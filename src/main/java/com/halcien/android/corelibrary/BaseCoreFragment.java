package com.halcien.android.corelibrary;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

/**
 * Base fragment with the shared services: the ad banner, the +1 button, toasts, dialogs and sharing.
 */
public class BaseCoreFragment extends SherlockFragment {

	protected static final int PLUS_ONE_REQUEST_CODE = 0;
	protected AdView mAdview;
	protected PlusOneButton mPlusOneButton;
	protected PlusClient mPlusClient;

	/**
	 * Asks the ad view for an ad.
	 */
	protected void requestAdFromAdService() {
		mAdview.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Builds the Google+ client and connects it.
	 */
	protected void googlePlusBuildAndConnect() {
		mPlusClient = new PlusClient.Builder(getActivity()).build();
		mPlusClient.connect();
	}

	/**
	 * Initializes the +1 button with the Google+ client and the app's address.
	 */
	protected void googlePlusSetupButton() {
		mPlusOneButton.initialize(mPlusClient, AppURL(), PLUS_ONE_REQUEST_CODE);
	}

	/**
	 * Removes a fragment already shown under the tag, so that it is never shown twice.
	 */
	protected void prepareFragmentManager(String tag, Context context) {
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		Fragment previous = fragmentManager.findFragmentByTag(tag);
		if (previous != null)
			fragmentManager.beginTransaction().remove(previous).commit();
	}

	protected void displayLocalNotification(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Gives the share item's provider an intent that shares the app.
	 */
	protected void prepareShareIntent(Menu menu) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + AppURL());
		((ShareActionProvider) menu.findItem(R.id.menu_item_share).getActionProvider()).setShareIntent(intent);
	}

	/**
	 * The app's store page, built from the running package's name.
	 */
	public String AppURL() {
		return "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
	}
}
