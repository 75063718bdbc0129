/*
 * Scans nearby WiFi networks and shows them in a list, with a detail dialog, sharing and an
 * optional notification sound. onCreateView builds the list and its adapter over m_dataArray,
 * registers WifiReceiver for the scan-results broadcast and requests a scan. When results arrive,
 * the receiver stores them, sorted strongest first, in wifiList and calls WiFiScannerHandler,
 * which runs performActionsWithResult if the fragment still exists. That method refills
 * m_dataArray with one WiFiScan per network, refreshes the adapter and may play a sound. The
 * receiver is unregistered in onPause and registered again in onResume, and the sound setting
 * lives in the MyPrefsFile shared preferences.
 */
package com.garsavia.android.wifistrength;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.halcien.android.corelibrary.BaseCoreFragment;
import com.halcien.android.corelibrary.dialogs.CoreDialogFragment;
import com.garsavia.android.wifistrength.adapters.ListViewAdapter;
import com.garsavia.android.wifistrength.objects.WiFiScan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base fragment that scans the nearby WiFi networks and lists them.
 */
public abstract class BaseLocalFragment extends BaseCoreFragment  {


	// app containers
	protected ListView theListView;
	/**
	 * The adapter is built over this same list object, so it sees whatever the receiver and
	 * performActionsWithResult clear and add here once notifyDataSetChanged is called.
	 */
	protected ArrayList<WiFiScan> m_dataArray = null;
	protected ListViewAdapter m_adapter;
	
	/* WiFi specific parameters */
	WifiManager mainWifi;
    WifiReceiver receiverWifi;
    /**
     * Written by WifiReceiver.onReceive just before the handler runs, and read by
     * performActionsWithResult; it holds the latest scan sorted strongest first.
     */
    List<ScanResult> wifiList;
    /**
     * Labels returned by getScanResultSecurity; WEP, WPA and EAP are also matched as substrings of
     * a scan result's capabilities text.
     */
    public static final String OPEN = "Open";
    public static final String WEP = "WEP";
    public static final String PSK = "WPA";
    public static final String EAP = "EAP";
    /**
     * Starts as an unprepared player, so the first isPlaying check is false and it is released and
     * replaced with one built from the notification sound.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Created with the fragment so the receiver built in onCreateView can be handed it; it holds
     * the fragment only weakly.
     */
    private WiFiScannerHandler mWiFiScannerHandler = new WiFiScannerHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		setHasOptionsMenu(true);
		
		View view = inflater.inflate(R.layout.fragment_one, container, false);
		
		
        // setup lists
		theListView = (ListView) view.findViewById(R.id.android_theListView);
		// The list and adapter are created before the receiver is registered below, because the
		// receiver and the handler both clear and fill m_dataArray.
		m_dataArray = new ArrayList<WiFiScan>();
		m_adapter = new ListViewAdapter(getSherlockActivity(),  
				R.layout.searchresults_row, m_dataArray);
		theListView.setAdapter(m_adapter);

        // set up the listeners
		theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes m_dataArray directly, which lines up with the rows because the
				// adapter wraps that same list.
				final WiFiScan wifi = m_dataArray.get(position);
        		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getSherlockActivity());
        		dialogBuilder.setTitle(wifi.ssid);
        		
            	LayoutInflater layoutInflater = getSherlockActivity().getLayoutInflater();
            	View aboutView = layoutInflater.inflate(R.layout.dialog_about, null);
            	dialogBuilder.setView(aboutView);

            	TextView dialogMsg = (TextView) aboutView.findViewById(R.id.about_msg);
	            dialogMsg.setText(wifi.summary);

            	// Close needs no action of its own, since an AlertDialog button dismisses the
            	// dialog when pressed.
            	dialogBuilder.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
	                 @Override
	                 public void onClick(DialogInterface dialog, int whichButton) { }
	             }
	         );
	        
	        // Share passes the captured row to ShareMessages; wifi is final so this listener can
	        // use it.
	        dialogBuilder.setPositiveButton(R.string.menu_share, new DialogInterface.OnClickListener() {
	        	@Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	        		ShareMessages(wifi);
	        	}

				
				});

           
         	dialogBuilder.setCancelable(true);
                   dialogBuilder.setIcon(wifi.resourceID);  // icon of the network's security type
                   dialogBuilder.show();
			}

		});

        mainWifi = (WifiManager) getSherlockActivity().getSystemService(Context.WIFI_SERVICE);
        // The receiver reaches the fragment only through the handler, so mWiFiScannerHandler must
        // already exist, which its field initializer ensures.
        receiverWifi = new WifiReceiver(mWiFiScannerHandler);
        getSherlockActivity().registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // startScan only requests a scan; the list is filled later, when the system broadcasts
        // SCAN_RESULTS_AVAILABLE_ACTION and receiverWifi.onReceive runs.
        mainWifi.startScan();
		
 		
		// request an advertisement for the ad view
		mAdview = (AdView) view.findViewById(R.id.adView);
		requestAdFromAdService();

		mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_standard_ann_button);

		return view;
	}

	/**
	 * Called whenever the application is resumed.
	 */
	@Override
	public void onResume(){
		
		// register a receiver called when the scan results are available
		getSherlockActivity().registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Pairs with the unregisterReceiver call in onPause, so results are received again each
		// time the fragment returns to the foreground.
		super.onResume();
		googlePlusSetupButton();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		
		googlePlusBuildAndConnect();
	}

	/**
	 * Subclasses choose the list source; Fragment1 returns getInstalledApps(false).
	 */
	protected abstract ArrayList<WiFiScan> getAppList();
	
	/**
	 * Ignores getSysPackages and returns a new empty list on every call.
	 */
	protected ArrayList<WiFiScan> getInstalledApps(boolean getSysPackages) {

		ArrayList<WiFiScan> res = new ArrayList<WiFiScan>();
		return res;
	}

	/**
	 * Handles the menu items; the sound item opens the sound notification dialog.
	 */
	@Override 
    public boolean onOptionsItemSelected(MenuItem item) {


		// Captured as final so the ResultReceiver below can open the shared preferences from it
		// after the dialog closes.
		final Context context = getSherlockActivity();
		switch (item.getItemId()) {
		
	    case R.id.menu_sound:
            
    		prepareFragmentManager("soundsConfigDialog", context);
    		// Order matters: index 0 is the off label and index 1 the on label, matching the cases
    		// in onReceiveResult.
    		String[] types = {getResources().getString(R.string.sound_off), getResources().getString(R.string.sound_on)};

    		CoreDialogFragment.newInstance(
    				getResources().getString(R.string.dialog_sound_notification_Title),
    				types,
    				R.drawable.ic_launcher, 
    				true,
    				new ResultReceiver(null) {
    					@Override
    					protected void onReceiveResult(int resultCode,Bundle resultData) {
    						super.onReceiveResult(resultCode, resultData);

    		            	// For example, picking the second entry gives selectedIndex 1, which
    		            	// stores true; an index other than 0 or 1 writes nothing, but commit
    		            	// still runs.
    		            	int selectedIndex = resultData.getInt("selectedIndex");

    		            	// Same file and key that performActionsWithResult reads, where a
    		            	// missing key counts as sound on.
    		            	SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    		    			SharedPreferences.Editor editor = settings.edit();
    		            	switch (selectedIndex){
    		            	case 0: //off
        		            	editor.putBoolean("SETTINGS_SOUND_NOTIFICATIONS", false);
        		            	break;
    		            	case 1: //on
      		            		editor.putBoolean("SETTINGS_SOUND_NOTIFICATIONS", true);
       		            		break;
    		            	}

    		            	editor.commit(); 
    					}

               }).show(getSherlockActivity().getSupportFragmentManager(), "soundsConfigDialog");
    		break;
    		
	      default:
	            return super.onOptionsItemSelected(item);
	        }
		// After the sound item is handled, control still reaches this superclass call; every other
		// item goes to the superclass straight away through default.
		return super.onOptionsItemSelected(item);
    }

	@Override
	public void onPause() {
		
		// Balances the registration in onResume; onReceive does not run again until the fragment
		// resumes.
		getSherlockActivity().unregisterReceiver(receiverWifi);
		super.onPause();
	}
	

	/**
	 * Static, so it keeps no hidden reference to the fragment; the WeakReference lets the fragment
	 * be collected, after which messages do nothing.
	 */
	static class WiFiScannerHandler extends Handler {
		private final WeakReference<BaseLocalFragment> mTarget; 

		WiFiScannerHandler(BaseLocalFragment target) {
			mTarget = new WeakReference<BaseLocalFragment>(target);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	       
	    	// The message contents are never read; any message triggers a full rebuild from
	    	// wifiList.
	    	BaseLocalFragment target = mTarget.get();
			if (target != null) {
				target.performActionsWithResult();
			}
	    }
	};

	
	/**
	 * Rebuilds m_dataArray from wifiList in three passes: one for the largest absolute level, one
	 * for the smallest, then one WiFiScan per result carrying both bounds.
	 */
	private void performActionsWithResult(){
		 
    	m_adapter.notifyDataSetChanged();
        m_dataArray.clear();
        // to find the maximum signal, we need to iterate through all of the networks
        int largestLevel = 0;
        // With levels -40 and -70 the two passes give largestLevel 70 and smallestLevel 40; an
        // empty list leaves 0 and 100, and absolute levels of 100 or more leave smallestLevel at
        // 100.
        int smallestLevel = 100;
        for (int i = 0; i < wifiList.size(); i++) {
        	ScanResult sr = wifiList.get(i);
        	
        	// level is in dBm and usually negative, so Math.abs turns -40 and -70 into 40 and 70,
        	// and the largest value belongs to the weakest network.
        	int newLevel = Math.abs(sr.level);
        	if (newLevel > largestLevel)
        		largestLevel = newLevel;
        }
        
        
        // to find the minimum signal, we need to iterate through all of the networks
        	for (int i = 0; i < wifiList.size(); i++) {
        		ScanResult sr = wifiList.get(i);
        	
        	int newLevel = Math.abs(sr.level);
        	if (newLevel < smallestLevel)
        		smallestLevel = newLevel;
        }
        
        
        for (int i = 0; i < wifiList.size(); i++) {
            WiFiScan wifi = new WiFiScan();

            ScanResult sr = wifiList.get(i);
            wifi.ssid = sr.SSID; 
            wifi.bssid = sr.BSSID; 
            wifi.frequency = sr.frequency;
	       	wifi.level = sr.level;
	       	wifi.capabilities = sr.capabilities;
	       	wifi.summary = sr.toString();
	       	// Each row gets the same bounds, so a -40 network has levelToDisplay 40 with bounds 40
	       	// and 70.
	       	wifi.levelToDisplay = Math.abs(sr.level);
	       	wifi.progressBarMaxCalculated = largestLevel;
	       	wifi.progressBarSmallCalculated = smallestLevel;
	       	
	
	       	String securityType = getScanResultSecurity(sr);
	    	wifi.securityType = securityType;
           	// Locked types get an icon and a " (locked)" suffix; EAP shares the WEP icon, and OPEN
           	// sets only the icon, so its label stays "Open".
           	if (securityType.equalsIgnoreCase(PSK)){
           		wifi.resourceID = R.drawable.wpa;
           		wifi.securityType += " (locked)"; 
           	}
           	else if (securityType.equalsIgnoreCase(WEP)){
           		wifi.resourceID = R.drawable.wep;
           		wifi.securityType +=" (locked)";
           	}
           	else if (securityType.equalsIgnoreCase(EAP)){
           		wifi.resourceID = R.drawable.wep;
           		wifi.securityType +=" (locked)";
           	}
           	else if (securityType.equalsIgnoreCase(OPEN))
           		wifi.resourceID = R.drawable.open;

           	m_dataArray.add(wifi);
           	
        } // end of the for loop
        
	     // Refreshes the list only when at least one network was found.
	     if  (m_dataArray.size()>0) 		
	    	 m_adapter.notifyDataSetChanged();
	     
	     // The notification is shown after every scan result, even when no network was found.
	     displayLocalNotification(R.string.toast_wifi_updated);

	     // play the notification sound if enabled
	       if (getSherlockActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("SETTINGS_SOUND_NOTIFICATIONS", true)){
	           // The preference defaults to true, so the sound plays until the user turns it off
	           // from the sound menu.
	           try {
	               // A new player is created only when none is playing, so overlapping scans don't
	               // stack sounds; the finished one is released first. Any playback exception is
	               // ignored so the list update still completes.
	               if (!mediaPlayer.isPlaying()) {
	               	mediaPlayer.release();
	               	mediaPlayer = MediaPlayer.create(getSherlockActivity(), R.raw.notification);
	               	mediaPlayer.start();
	               }
	           }
	           catch (Exception e) {
	           }
	       }
	}
	
	/**
	 * Inner class, so it reads mainWifi and writes wifiList and m_dataArray of its fragment
	 * directly.
	 */
	class WifiReceiver extends BroadcastReceiver {
		private Handler mHandler;

		WifiReceiver(Handler handler) {
			mHandler = handler;
		}

	    public void onReceive(Context c, Intent intent) {

	    	m_dataArray.clear();
	    	
	        wifiList = mainWifi.getScanResults();
	        // Sorts the returned list in place, strongest first, before the handler reads it.
	        Collections.sort(wifiList, new CustomComparator()); 

	        Message msg = new Message();
	        // handleMessage is called directly instead of being posted, so the rebuild runs
	        // synchronously inside onReceive.
	        mHandler.handleMessage(msg);
	        
	    } // end onReceive
	}// end wifi receiver


	public class CustomComparator implements Comparator<ScanResult> { 
		public int compare(ScanResult o1, ScanResult o2) { 
			// Orders by level descending: compare(-40, -70) returns -70 - (-40) = -30, so the -40
			// network sorts first.
			return o2.level-o1.level; 
			} 	
	}
	
	public static String getScanResultSecurity(ScanResult scanResult) {
	    final String cap = scanResult.capabilities;
	    final String[] securityModes = { WEP, PSK, EAP };
	    // Checks from the end of the array, so the order is EAP, WPA, WEP and the first match
	    // wins: "[WPA2-EAP-CCMP]" gives EAP, "[WPA2-PSK-CCMP]" gives WPA, and text with none of
	    // them gives OPEN.
	    for (int i = securityModes.length - 1; i >= 0; i--) {
	        if (cap.contains(securityModes[i])) {
	            return securityModes[i];
	        }
	    }

	    return OPEN;
	}
	
	

    @Override 
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.share, menu);
		prepareShareIntent(menu);
		}

	/**
	 * Shares the details of the given network.
	 */
  private void ShareMessages(WiFiScan wiFiScan) {
  	
        // The text carries the SSID, the full ScanResult string and AppURL(), and createChooser
        // asks the user which app sends it.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String sharedText = wiFiScan.ssid + " info.\n\n" + wiFiScan.summary + "\n\nPowered by " + AppURL();
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " : " + wiFiScan.ssid);
        startActivity(Intent.createChooser(sendIntent, "Share \"" + wiFiScan.ssid + "\" via"));
  
    }

	
}
