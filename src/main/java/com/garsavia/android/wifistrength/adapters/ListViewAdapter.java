/*
 * Fills each list row from one WiFiScan. getView either inflates a new row or reuses a recycled
 * one, and caches the row's child views in a ViewHolder stored as the view's tag. It then writes
 * the scan's SSID, BSSID, frequency, signal level, security type and icon, and sets a vertical
 * progress bar from two precomputed fields. The adapter reads items from the same list it hands to
 * ArrayAdapter, so each position indexes the items the superclass counts.
 */
package com.garsavia.android.wifistrength.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavia.android.wifistrength.R;
import com.garsavia.android.wifistrength.objects.WiFiScan;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<WiFiScan> {
    public Activity context;
    public ArrayList<WiFiScan> wifiScanArray;
    public LayoutInflater inflater;
    public String[] title;

    public ListViewAdapter(Activity context, int layoutResourceId, ArrayList<WiFiScan> wifiScanArray) {

        super(context, layoutResourceId, wifiScanArray);
        this.context = context;
        this.wifiScanArray = wifiScanArray;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // A null view means no recycled row is available, so a new row and holder are made;
        // otherwise the holder saved as the tag by an earlier call is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.searchresults_row, null);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The child views are looked up again on every call, recycled rows included, so the
        // holder's fields are refreshed each time.
        holder.ssid = (TextView) view.findViewById(R.id.ssid);
        holder.bssid = (TextView) view.findViewById(R.id.bssid);
        holder.frequency = (TextView) view.findViewById(R.id.frequency);
        holder.level = (TextView) view.findViewById(R.id.level);
        holder.capabilities = (TextView) view.findViewById(R.id.capabilities);
        holder.theImageView = (ImageView) view.findViewById( R.id.theImageView );
        holder.vertical_progressbar = (ProgressBar)view.findViewById(R.id.vertical_progressbar);

        // A null entry skips all the setters below, so the row keeps whatever it showed before.
        WiFiScan tempValues = wifiScanArray.get(position);

        if (tempValues != null) {
            holder.ssid.setText(tempValues.ssid);
            holder.bssid.setText(tempValues.bssid);
            holder.frequency.setText("Frequency is " + Integer.toString(tempValues.frequency) + " MHz");
            holder.level.setText("Signal level is " + Integer.toString(tempValues.level) + " dBm");
            holder.capabilities.setText(tempValues.securityType);
            holder.theImageView.setImageResource( tempValues.resourceID );
            holder.vertical_progressbar.setMax( tempValues.progressBarMaxCalculated );

            // This is the calculation for showing the different progress levels
            float largeCalculated = (float) tempValues.progressBarMaxCalculated / tempValues.levelToDisplay;
            // Progress is (max - levelToDisplay) * (max / levelToDisplay), rounded. For example,
            // max 100 with levelToDisplay 80 gives 20 * 1.25 = 25, and levelToDisplay 50 gives 50
            // * 2.0 = 100.
            float smallCalculated  = tempValues.progressBarMaxCalculated - tempValues.levelToDisplay;
            smallCalculated = smallCalculated * largeCalculated;

            holder.vertical_progressbar.setProgress(Math.round(smallCalculated));
        }

        // Storing the holder as the tag is what lets the else branch cast getTag back to a
        // ViewHolder when this row is recycled.
        view.setTag(holder);

        return view;

    }

    public static class ViewHolder {
        TextView ssid;
        TextView bssid;
        TextView frequency;
        TextView level;
        TextView capabilities;
        ImageView theImageView;
        ProgressBar vertical_progressbar;
    }
}
