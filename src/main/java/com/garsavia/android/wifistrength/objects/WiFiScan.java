/*
 * Plain public-field holder for one scanned network entry. It starts with empty or zero values,
 * except the progress bar maximum, which defaults to 100.
 */
package com.garsavia.android.wifistrength.objects;

public class WiFiScan {
    public String ssid = "";
    public String bssid = "";
    public int frequency = 0;
    public int level = 0;
    public String capabilities = "";
    public String summary = "";
    public int resourceID = 0;
    public String securityType = "";
    public int levelToDisplay = 0;
    public int progressBarMaxCalculated = 100; // Default value
    public int progressBarSmallCalculated = 0; // Default value
}
