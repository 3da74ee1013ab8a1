/*
 * Shows notifications in a RecyclerView: each ModelNoti gives one row with its title, message text
 * and date string, bound as they are stored.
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
import com.lorvono.laxmi.model.ModelNoti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> {

    private ArrayList<ModelNoti> arraylist;
    private LayoutInflater mInflater;
    private Context context;
    public int[] array_edt;

    // data is passed into the constructor
    public NotiAdapter(Activity context, ArrayList<ModelNoti> arraylist) {
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
            // array_edt holds one int per notification, all starting at 0, and is sized only once,
            // here. A list that grows after construction has more rows than entries.
            array_edt = new int[arraylist.size()];
            for (int i = 0; i < this.arraylist.size(); i++) {
                array_edt[i] = 0;
            }
            this.context = context;

        }
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleView.setText(arraylist.get(position).getTitle());
        holder.commentView.setText(arraylist.get(position).getNoti());
        // The date is shown exactly as the model holds it; this method does not pass it through
        // parseDate.
        holder.dateView.setText(arraylist.get(position).getDate());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_noti, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, commentView, dateView;

        ViewHolder(View itemView) {
            super(itemView);
            commentView = itemView.findViewById(R.id.tv_comment);
            titleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Converts 24-hour text to a 12-hour form with an AM/PM marker. For example, a time of
     * 14:05:00 becomes 02:05PM, placed after two spaces following the date. The English locale
     * keeps month names and markers the same on every device. Returns null on a parse failure.
     */
    public String parseDate(String inputDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy  hh:mma", Locale.ENGLISH);
        String parsed = null;
        try {
            parsed = outputFormat.format(inputFormat.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }
}
