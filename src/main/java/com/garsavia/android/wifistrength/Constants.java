package com.garsavia.android.wifistrength;

import com.halcien.android.corelibrary.BaseConstants;

/**
 * Application constants; the shared ones come from BaseConstants.
 */
public class Constants extends BaseConstants{

	
}
