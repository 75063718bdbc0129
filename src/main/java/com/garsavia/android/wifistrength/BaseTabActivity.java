package com.garsavia.android.wifistrength;

import android.os.Bundle;

import com.halcien.android.corelibrary.BaseSherlockNavigationDrawerFragmentActivity;

/**
 * Activity that fills the navigation drawer with the app's fragments.
 */
public class BaseTabActivity extends BaseSherlockNavigationDrawerFragmentActivity {

	
	@Override
	protected void populateList() {
		
		// create Fragment 1
	    	final Bundle args1 = new Bundle();
	    	// The drawer reads these argument keys for the item title and icon.
	    	args1.putString("TAB_TITLE", getString(R.string.actionbar_tab1));
	    	args1.putInt("TAB_RESOURCE_ID", R.drawable.ic_launcher);
	    	// Drawer items are added before the superclass populates its list.
	    	addDrawerItem(Fragment1.class, args1);

		super.populateList();
	}	
}
