/*
 * Shows bazars in a RecyclerView, one row per map in the supplied list, with the row's "bazar"
 * value as its label. Tapping a row opens a chart screen for that bazar. The chartType given at
 * construction picks the screen for every row: "panel" opens PanelChartBazar and any other value
 * opens JodiChartBazar. The row's "id" and "bazar" entries travel as Intent extras. The Activity
 * passed in is used both to inflate rows and to start the screen.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.R;
import com.lorvono.laxmi.activity.JodiChartBazar;
import com.lorvono.laxmi.activity.PanelChartBazar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;
    private Context context;
    String chartType;


    // data is passed into the constructor
    public ChartAdapter(Activity c, ArrayList<HashMap<String, String>> arraylist, String chartType){
        if (c != null) {
            this.mInflater = LayoutInflater.from(c);
            this.arraylist = arraylist;
            this.context = c;
            this.chartType = chartType;
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The list is stored by reference, so changes the caller makes to it appear here once the
        // adapter is notified.
        return arraylist.size();
    }


    // binds the data to the view or item view for each row
    @Override
    public void onBindViewHolder(@NonNull ChartAdapter.ViewHolder holderView, final int position)
    {
        // Each row is a map keyed by field name, and a missing key yields null. Of these values
        // only bazarId and bazar are used below; they are final so the click listener captures
        // this row's values.
        final String bazarId = this.arraylist.get(position).get("id");
        final String bazar = this.arraylist.get(position).get("bazar");
        final String open_time = this.arraylist.get(position).get("open_time");
        final String close_time = this.arraylist.get(position).get("close_time");
        final String status = this.arraylist.get(position).get("status");
        final String created_date = this.arraylist.get(position).get("created_date");

        holderView.bazarName.setText(bazar);




        // A new listener is set on every bind, so a recycled row view always opens the bazar it
        // currently shows rather than one bound to it earlier.
        holderView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // The match is exact and case-sensitive, so "Panel" or any other string falls
                // through to the jodi chart.
                if (chartType.equals("panel")) {
                    intent = new Intent(context, PanelChartBazar.class);
                } else {
                    intent = new Intent(context, JodiChartBazar.class);
                }
                intent.putExtra("id", bazarId);
                intent.putExtra("bazar", bazar);
                context.startActivity(intent);


            }
        });

    }

    // creates a view for each row when needed
    @Override
    @NonNull
    public ChartAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = this.mInflater.inflate(R.layout.row_charts, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles the views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView bazarName;


        ViewHolder(View itemView) {
            super(itemView);
            RelativeLayout rl1 = itemView.findViewById(R.id.rl1);
            this.bazarName = itemView.findViewById(R.id.tv_bazar1);

        }

    }



    /**
     * Turns a timestamp into a display date in the device's default locale; for example
     * "2021-03-05T14:30:00" becomes "05 Mar, 2021" with English month names. If the start of the
     * input does not fit the pattern, parse throws, the stack trace is printed and null is
     * returned.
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
