/*
 * Builds a drawer-and-content screen from pairs of fragment class and argument bundle that
 * subclasses record through addDrawerItem. Two parallel lists share one index, so drawer row n
 * maps to class n and bundle n. Picking a row instantiates that class with its bundle, replaces
 * whatever sits in content_frame and closes the drawer. The same happens for the first row on a
 * fresh start, but only if at least one item has been recorded by the time populateList returns in
 * onCreate.
 */
package com.halcien.android.corelibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

/**
 * Activity with a navigation drawer: the fragment of the picked drawer item is shown in the content frame.
 */
public class BaseSherlockNavigationDrawerFragmentActivity extends SherlockFragmentActivity {

	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	/**
	 * Kept index-aligned with mArgs: addDrawerItem appends to both, so entry i here and bundle i
	 * there describe the same row.
	 */
	private final ArrayList<Class<? extends Fragment>> mClasses = new ArrayList<Class<? extends Fragment>>();
	private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		populateList();
		// Runs only on a fresh start, because after recreation the fragment manager restores the
		// fragment shown before. The emptiness check keeps get(0) from throwing.
		if (savedInstanceState == null && !mClasses.isEmpty())
			selectItem(0);
	}

	/**
	 * Records a drawer item; its args hold the row's TAB_TITLE and TAB_RESOURCE_ID.
	 */
	protected void addDrawerItem(Class<? extends Fragment> cls, Bundle args) {
		mClasses.add(cls);
		mArgs.add(args);
	}

	/**
	 * Fills the drawer list from the recorded items.
	 */
	protected void populateList() {
		// The adapter is backed by mArgs itself, so the bundles are the row data. super.getView
		// inflates simple_list_item_1, whose root is a TextView, which is why the cast below
		// holds.
		mDrawerList.setAdapter(new ArrayAdapter<Bundle>(this, android.R.layout.simple_list_item_1, mArgs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getString("TAB_TITLE"));
				// Puts the bundle's icon to the left of the title. A missing TAB_RESOURCE_ID reads
				// as 0, which sets no drawable.
				row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getInt("TAB_RESOURCE_ID"), 0, 0, 0);
				return row;
			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
	}

	private void selectItem(int position) {
		// Instantiation goes by class name and attaches the stored bundle as arguments, so every
		// pick creates a new instance, even for the row already shown.
		Fragment fragment = Fragment.instantiate(this, mClasses.get(position).getName(), mArgs.get(position));
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		mDrawerLayout.closeDrawer(mDrawerList);
	}
}
