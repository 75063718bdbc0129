package com.google.android.gms.plus;

import android.content.Context;

/**
 * Stand-in for the Google+ sign-in client: it never signs in, so it never becomes connected.
 */
public class PlusClient {

	public void connect() {
	}

	public boolean isConnected() {
		return false;
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public PlusClient build() {
			return new PlusClient();
		}
	}
}
