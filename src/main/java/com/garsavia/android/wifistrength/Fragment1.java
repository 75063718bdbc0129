/*
 * Provides the concrete scanner fragment, whose getAppList returns the empty list from
 * getInstalledApps(false).
 */
package com.garsavia.android.wifistrength;

import com.garsavia.android.wifistrength.objects.WiFiScan;

import java.util.ArrayList;

/**
 * Fragment 1 houses the local WiFi scanner.
 */
public class Fragment1 extends BaseLocalFragment {

	@Override
	protected ArrayList<WiFiScan> getAppList() {
		
		return getInstalledApps(false);
	}
}
