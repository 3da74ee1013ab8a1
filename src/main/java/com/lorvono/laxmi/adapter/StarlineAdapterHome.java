/*
 * Shows timed result rows read-only on the home screen, each with a result text and a 12-hour
 * time, with no click handling. Rows with show "1" or show_result "0" read "LIVE" in place of the
 * digit and result.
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

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StarlineAdapterHome extends RecyclerView.Adapter<StarlineAdapterHome.ViewHolder> {


    private ArrayList<HashMap<String, String>> arraylist;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Fields are set only when context is non-null, and the application object must be a
     * GlobalClass for the cast to succeed.
     */
    public StarlineAdapterHome(Activity context, ArrayList<HashMap<String, String>> arraylist) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
            this.context = context;
            GlobalClass globalClass = (GlobalClass) context.getApplicationContext();
        }
    }


    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String resultString = arraylist.get(position).get("service_digit") + " - " + arraylist.get(position).get("service_result");

        // show is tested first, so show_result is read only when show is not "1"; e.g. show "0"
        // with show_result "1" keeps the "digit - result" text.
        if(arraylist.get(position).get("show").matches("1") || arraylist.get(position).get("show_result").equals("0"))
            resultString = "LIVE";

        holder.resultView.setText(resultString);
        String time = parseDate(arraylist.get(position).get("service_time"));
        holder.timeView.setText(time);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.row_starline_home, parent, false);
        return new ViewHolder(view);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeView, resultView;

        ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            resultView = itemView.findViewById(R.id.tv_result);

        }
    }

    /**
     * Converts "HH:mm:ss" to "hh:mm a" in the default locale, e.g. "09:15:00" gives "09:15 AM" in
     * an English locale; on a ParseException it prints the trace and returns null.
     */
    public String parseDate(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


}
