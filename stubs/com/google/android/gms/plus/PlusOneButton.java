package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the Google +1 button: it shows "+1", keeps the URL it was given and stays disabled
 * while its client is not connected.
 */
public class PlusOneButton extends Button {
	private String mUrl;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setEnabled(false);
	}

	public void initialize(PlusClient plusClient, String url, int activityRequestCode) {
		mUrl = url;
		setEnabled(plusClient.isConnected());
	}

	public String getUrl() {
		return mUrl;
	}
}
