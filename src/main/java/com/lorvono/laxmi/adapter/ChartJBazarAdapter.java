/*
 * Fills a RecyclerView with one plain text row per map in the supplied list, showing each map's
 * "val" entry exactly as given. The Activity passed to the constructor supplies the inflater for
 * the row_jchart_bazar layout. No click handling is attached, so rows are display-only.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ChartJBazarAdapter extends RecyclerView.Adapter<ChartJBazarAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;
    private Context context;


    // data is passed into the constructor
    public ChartJBazarAdapter(Activity c, ArrayList<HashMap<String, String>> arraylist){
        // The inflater and list are stored only for a non-null Activity, and both are needed by
        // onCreateViewHolder and getItemCount.
        if (c != null) {
            this.mInflater = LayoutInflater.from(c);
            this.arraylist = arraylist;
            this.context = c;
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // This is the size of the caller's own list, held by reference, so caller changes count
        // once the adapter is notified.
        return arraylist.size();
    }


    // binds the data to the view or item view for each row
    @Override
    public void onBindViewHolder(@NonNull ChartJBazarAdapter.ViewHolder holderView, final int position)
    {

        // The value is shown unchanged; a row without a "val" key gets null and an empty label.
        String date = arraylist.get(position).get("val");

        holderView.date.setText(date);

    }

    // creates a view for each row when needed
    @Override
    @NonNull
    public ChartJBazarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = mInflater.inflate(R.layout.row_jchart_bazar, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles the views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;

        ViewHolder(View itemView) {
            super(itemView);

            // The holder caches the lookup once per inflated view, so binds only set text.
            this.date = itemView.findViewById(R.id.tv_date);


        }


    }


    /**
     * Reformats a timestamp for display in the default locale, e.g. "2021-03-05T14:30:00" gives
     * "05 Mar, 2021". On a ParseException the trace is printed and null is returned.
     */
    public String parseDate(String time)
    {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

}
