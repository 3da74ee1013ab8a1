/*
 * Shows point history entries in a RecyclerView, one row_point_history row per ModelPointHistory.
 * onCreateViewHolder inflates a row and its ViewHolder finds the four TextViews once.
 * onBindViewHolder then fills them from the entry at the bound position: labelled action, note and
 * amount, plus the creation date passed through parseDate.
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
import com.lorvono.laxmi.model.ModelPointHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.ViewHolder> {
    /**
     * Holds one int per list entry, each set to 0 in the constructor. Its length is fixed at the
     * list size at construction time.
     */
    public int[] array_edt;
    private ArrayList<ModelPointHistory> arraylist;
    private LayoutInflater mInflater;
    private Context c;

    /**
     * Keeps the list reference that was passed in, so changes made to that list show on the next
     * bind. When activity is null, no field is set.
     */
    public PointHistoryAdapter(Activity activity, ArrayList<ModelPointHistory> arraylist) {
        if (activity != null) {
            mInflater = LayoutInflater.from(activity);
            this.arraylist = arraylist;
            array_edt = new int[arraylist.size()];
            for (int i = 0; i < this.arraylist.size(); i++) {
                array_edt[i] = 0;
            }
            c = activity;
        }
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        viewHolder.actionView.setText("Action : " + arraylist.get(i).getAction());
        viewHolder.noteView.setText("Note : " + arraylist.get(i).getNote());
        // Concatenation accepts any value type, so a point of 50 shows as "Amount : 50".
        viewHolder.amountView.setText("Amount : " + arraylist.get(i).getPoint());
        viewHolder.dateView.setText(parseDate(arraylist.get(i).getCreated_date()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.row_point_history, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string to day, short month, year and a 12-hour time. For
     * example, a time part of "14:05:00" ends as "02:05PM", placed after two spaces. Both formats
     * are fixed to English, so month names and the AM/PM marker ignore the device locale. On a
     * ParseException the stack trace is printed and null is returned.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM, yyyy  hh:mma";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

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

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView actionView;
        TextView noteView;
        TextView amountView;
        TextView dateView;

        ViewHolder(View itemView) {
            super(itemView);
            actionView = itemView.findViewById(R.id.tv_action);
            noteView = itemView.findViewById(R.id.tv_note);
            amountView = itemView.findViewById(R.id.tv_amount);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }
}
