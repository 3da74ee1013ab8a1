/*
 * Shows a list of winner rows, each a map of strings, in a RecyclerView whose rows hold a
 * shimmering name-and-note label and an elapsed-time label. On each bind it joins the row's "name"
 * and "note" values, then passes the row's "created_date" and the device's current local time to
 * subtractTime, which turns the gap into days, hours and minutes. The adapter keeps a reference to
 * the caller's list, so later changes to it show once the adapter is notified.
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
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;
    private Context context;

    /**
     * All three fields are set only for a non-null activity; with null they stay null, and
     * getItemCount and onCreateViewHolder then throw NullPointerException.
     */
    public WinnerAdapter(Activity c, ArrayList<HashMap<String, String>> l) {
        if (c != null) {
            mInflater = LayoutInflater.from(c);
            arraylist = l;
            context = c;
        }
    }


    /**
     * Builds "yyyy-MM-dd" plus an unpadded H:m:s time, so 9:05:03 becomes "9:5:3". subtractTime
     * still reads it, because SimpleDateFormat ignores the digit count when parsing numbers that
     * separators divide.
     */
    private String getCurrentDateTime() {
        Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return df.format(date) + " " + hours + ":" + minutes + ":" + seconds;

    }


    /**
     * Parses both strings with the "yyyy-MM-dd HH:mm:ss" pattern and splits the millisecond
     * difference into whole days, hours and minutes, dropping leftover seconds. Example:
     * 90,061,000 ms gives 1 day (86,400,000), leaving 3,661,000; that gives 1 hour (3,600,000),
     * leaving 61,000; that gives 1 minute, so the label is "1day 1hr 1min".
     */
    private String subtractTime(String currentTime, String previousTime) {
        String duration;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date date1 = sdf.parse(previousTime);
            Date date2 = sdf.parse(currentTime);

            //milliseconds

            long difference = date2.getTime() - date1.getTime();

            int secondsInMilli = 1000;
            int minutesInMilli = secondsInMilli * 60;
            int hoursInMilli = minutesInMilli * 60;
            int daysInMilli = hoursInMilli * 24;

            // The day count in milliseconds is 86,400,000, which fits in an int, so the unit
            // constants don't overflow. The long difference is divided before the result is cast
            // to int.
            int elapsedDays = (int) (difference / daysInMilli);
            difference = difference % daysInMilli;

            int elapsedHours = (int) (difference / hoursInMilli);
            difference = difference % hoursInMilli;

            int elapsedMinutes = (int) (difference / minutesInMilli);
            // Days are shown only when at least one whole day has passed, and hours only when they
            // are positive. A created date later than now makes the difference negative, so it
            // falls to the minutes branch; -300,000 ms shows "-5min".
            if (elapsedDays > 0) {
                if (elapsedDays > 1) {
                    duration = elapsedDays + "days " + elapsedHours + "hr " + elapsedMinutes + "min";
                } else {
                    duration = elapsedDays + "day " + elapsedHours + "hr " + elapsedMinutes + "min";
                }
            } else {
                if (elapsedHours > 0) {
                    duration = elapsedHours + "hr " + elapsedMinutes + "min";
                } else {
                    duration = elapsedMinutes + "min";
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            duration = "";
        }
        return duration;
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // A missing key returns null, which string concatenation prints as the text "null".
        String name = arraylist.get(i).get("name");

        String note = arraylist.get(i).get("note");

        viewHolder.amount.setText(name + " " + note);

        String createdDate = arraylist.get(i).get("created_date");

        // The current time is read again on every bind, so a row's label changes only when the row
        // is rebound, not as time passes.
        String currentDate = getCurrentDateTime();

        String duration = subtractTime(currentDate, createdDate);

        viewHolder.date.setText(duration);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflateView = mInflater.inflate(R.layout.row_winners, parent, false);

        return new ViewHolder(inflateView);
    }

    /**
     * Reformats a "yyyy-MM-dd'T'HH:mm:ss" string as "dd MMM, yyyy" in the default locale. It
     * returns null when parsing fails.
     */
    public String parseDate(String inputDate) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy");
        Date date = null;

        String parsed = null;

        try {
            date = inputFormat.parse(inputDate);
            parsed = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The date view receives the elapsed-time text and the amount view receives the name and
         * note, not what their ids suggest.
         */
        TextView date;
        ShimmerTextView amount;

        ViewHolder(View itemView) {
            super(itemView);
            TextView name = itemView.findViewById(R.id.name);
            amount = itemView.findViewById(R.id.amount);
            // One Shimmer per row view, started once, so rebinding a reused view adds none.
            new Shimmer().start(amount);
            date = itemView.findViewById(R.id.date);
        }
    }
}
