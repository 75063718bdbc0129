/*
 * Shows a list dialog whose setup travels in the fragment arguments rather than in fields, so the
 * title, items, icon and receiver survive the fragment being recreated. newInstance builds that
 * bundle and onCreateDialog reads it back. A click on row which sends result code 0 to the stored
 * receiver.
 */
package com.halcien.android.corelibrary.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;

/**
 * Dialog that lists items; the picked item's index is sent to the receiver as "selectedIndex".
 */
public class CoreDialogFragment extends DialogFragment {

	public static CoreDialogFragment newInstance(String title, String[] items, int iconResId, boolean cancelable,
			ResultReceiver receiver) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArray("items", items);
		args.putInt("iconResId", iconResId);
		args.putParcelable("receiver", receiver);
		CoreDialogFragment fragment = new CoreDialogFragment();
		fragment.setArguments(args);
		// Cancelability is set on the fragment itself and is not put in the bundle.
		fragment.setCancelable(cancelable);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setIcon(args.getInt("iconResId"))
				.setItems(args.getStringArray("items"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle result = new Bundle();
						// The index is the clicked row's position in items, starting at 0.
						result.putInt("selectedIndex", which);
						((ResultReceiver) args.getParcelable("receiver")).send(0, result);
					}
				}).create();
	}
}
