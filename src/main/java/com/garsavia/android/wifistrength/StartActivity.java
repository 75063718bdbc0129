package com.garsavia.android.wifistrength;

/**
 * Entry activity of the application.
 */
public class StartActivity extends BaseTabActivity { 
}
