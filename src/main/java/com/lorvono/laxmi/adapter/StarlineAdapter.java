/*
 * Shows timed rows, each a map of strings, in a RecyclerView and opens a game-choice screen when a
 * playable row is tapped. Binding sets the row's result text, its formatted time and whether the
 * play icon shows, from the row's digit, result, time and two flags. The click handler then uses
 * the icon's visibility as the record of playability and, for a playable row, swaps
 * FragmentStarChooseGame into the activity's framelayout with the row's bazar, bazar_id and
 * formatted time.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.fragments.FragmentStarChooseGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StarlineAdapter extends RecyclerView.Adapter<StarlineAdapter.ViewHolder> {


    private ArrayList<HashMap<String, String>> arraylist;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Fields are set only for a non-null context. The context has to be an AppCompatActivity,
     * because the click handler casts it to one to reach its fragment manager, and the application
     * object has to be a GlobalClass for the cast here to succeed.
     */
    public StarlineAdapter(Activity context, ArrayList<HashMap<String, String>> arraylist) {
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

        // Default text joins digit and result with a dash, e.g. "5" and "140" give "5 - 140".
        String resultString = arraylist.get(position).get("service_digit") + " - " + arraylist.get(position).get("service_result");

        // Every row needs a "show" value, and a "show_result" value whenever show is not "1"; show
        // is tested first, so show_result is read only then. The regex "1" matches only the exact
        // string "1".
        if (arraylist.get(position).get("show").matches("1") || arraylist.get(position).get("show_result").equals("0"))
            resultString = "To be declared...";
        // Icon is shown only for show "1": a row with show "1" reads "To be declared..." but can
        // be played, while show "0" with show_result "1" shows its result and cannot be played.
        if (!(arraylist.get(position).get("show").equals("1"))) {
            holder.playImage.setVisibility(View.GONE);
        } else {
            holder.playImage.setVisibility(View.VISIBLE);
        }


        holder.resultView.setText(resultString);
        String time = parseDate(arraylist.get(position).get("service_time"));
        holder.timeView.setText(time);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // rows without the play icon are not playable
                if (holder.playImage.getVisibility() == View.GONE)
                    return;

                Log.e("TAG", "from "+arraylist.get(position).get("from") );

                Bundle bundle = new Bundle();
                bundle.putString("bazar", arraylist.get(position).get("bazar"));
                bundle.putString("bazar_id", arraylist.get(position).get("bazar_id"));
                // The display form goes on, e.g. "18:30:00" becomes "06:30 PM" in an English
                // locale.
                bundle.putString("time", time);
                FragmentStarChooseGame fragmentStarChooseGame = new FragmentStarChooseGame();
                fragmentStarChooseGame.setArguments(bundle);

                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager()
                        .beginTransaction();
                // The new fragment is tagged "home", and addToBackStack(null) lets Back return to
                // this list.
                transaction.replace(R.id.framelayout, fragmentStarChooseGame, "home");
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.row_starline, parent, false);
        return new ViewHolder(view);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView winnerView, timeView, resultView;
        ImageView playImage;

        ViewHolder(View itemView) {
            super(itemView);
            winnerView = itemView.findViewById(R.id.tv_winner);
            timeView = itemView.findViewById(R.id.tv_time);
            resultView = itemView.findViewById(R.id.tv_result);
            playImage = itemView.findViewById(R.id.img_play);
        }
    }

    /**
     * Turns a 24-hour "HH:mm:ss" time into 12-hour "hh:mm a" using the device's default locale; on
     * a ParseException it prints the stack trace and returns null.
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
