/*
 * Lists game rates in a RecyclerView, one row_game row per string map. onCreateViewHolder inflates
 * a row and its ViewHolder finds the two TextViews once. onBindViewHolder reads the "game",
 * "bet_amount" and "win_amount" keys from the map at the bound position.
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
import java.util.Date;
import java.util.HashMap;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.ViewHolder> {
    private ArrayList<HashMap<String, String>> arraylist;
    private LayoutInflater mInflater;
    private Context c;

    /**
     * Keeps the list reference that was passed in, not a copy. When activity is null, no field is
     * set.
     */
    public RateAdapter(Activity activity, ArrayList<HashMap<String, String>> arraylist) {
        if (activity != null) {
            mInflater = LayoutInflater.from(activity);
            this.arraylist = arraylist;
            c = activity;
        }
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        String game = arraylist.get(i).get("game");
        viewHolder.gameView.setText(game);

        // A key missing from the map gives null, which concatenation prints as "null". For
        // example, a bet of "10" and a win of "95" show as "10 ----> 95".
        String gameAmount = arraylist.get(i).get("bet_amount") + " ----> " + arraylist.get(i).get("win_amount");
        viewHolder.gameAmountView.setText(gameAmount);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.row_game, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Converts a "yyyy-MM-dd'T'HH:mm:ss" string to day, short month and year, and drops the time.
     * Unlike PointHistoryAdapter's version, both formats use the device default locale, so month
     * names follow it. On a ParseException the trace is printed and null is returned.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView gameView;
        TextView gameAmountView;

        ViewHolder(View itemView) {
            super(itemView);
            gameView = itemView.findViewById(R.id.tv_game);
            gameAmountView = itemView.findViewById(R.id.tv_game_amount);
        }
    }
}
