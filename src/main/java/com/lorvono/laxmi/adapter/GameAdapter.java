/*
 * Lists starline games in a RecyclerView, one row per map with its "game" name. Tapping a name
 * replaces the content of R.id.framelayout with a betting fragment chosen by the row's position.
 * That fragment receives the bazar name, bazar id and time given to the constructor together with
 * the row's "id" as game_id. Each branch also records a different number in the shared GlobalClass
 * through setFrag. The Activity passed in must be an AppCompatActivity, since its fragment manager
 * runs the transaction.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.fragments.FragmentStarDoublePatti;
import com.lorvono.laxmi.fragments.FragmentStarSingle;
import com.lorvono.laxmi.fragments.FragmentStarSinglePatti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;
    private Context context;
    GlobalClass globalData;
    String bazarName;
    String bazarId;
    String time;


    // data is passed into the constructor
    public GameAdapter(Activity c, ArrayList<HashMap<String, String>> arraylist, String bazarName, String bazarId, String time){
        // The GlobalClass instance comes from the Activity's application context, so the app's
        // Application class must be GlobalClass or this cast fails.
        if (c != null) {
            this.mInflater = LayoutInflater.from(c);
            this.arraylist = arraylist;
            this.context = c;
            this.globalData = (GlobalClass) c.getApplicationContext();
            this.bazarName = bazarName;
            this.bazarId = bazarId;
            this.time = time;
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return arraylist.size();
    }


    // binds the data to the view or item view for each row
    @Override
    public void onBindViewHolder(@NonNull GameAdapter.ViewHolder holderView, final int position)
    {
        final String game = this.arraylist.get(position).get("game");
        holderView.gameName.setText(game);

        // The listener sits on the name TextView only, so taps elsewhere in the row do nothing. It
        // is re-set on each bind, which keeps the captured position current for recycled views.
        holderView.gameName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fragment is chosen by list position, not by the game's data. Row 0 opens
                // FragmentStarSingle, row 1 opens FragmentStarSinglePatti, and any later row opens
                // FragmentStarDoublePatti.
                if(position == 0) {

                    Bundle bundle = new Bundle();
                    bundle.putString("bazar", bazarName);
                    bundle.putString("bazar_id", bazarId);
                    bundle.putString("time", time);
                    bundle.putString("game_id", arraylist.get(position).get("id"));

                    Fragment fragment = new FragmentStarSingle();
                    fragment.setArguments(bundle);
                    // The cast requires the Context given to the constructor to be an
                    // AppCompatActivity.
                    FragmentTransaction fragmentTransaction=((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                    // replace swaps whatever fragment sits in R.id.framelayout. addToBackStack
                    // lets the back button return to this list, and the fragment is tagged "home"
                    // in every branch.
                    fragmentTransaction.replace(R.id.framelayout,fragment,"home");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    // The frag value is set after commit, which only schedules the transaction, so
                    // it is updated before the new fragment is shown.
                    globalData.setFrag(31);
                }else if(position == 1) {

                    Bundle bundle = new Bundle();
                    bundle.putString("bazar", bazarName);
                    bundle.putString("bazar_id", bazarId);
                    bundle.putString("time", time);
                    bundle.putString("game_id", arraylist.get(position).get("id"));

                    Fragment fragment = new FragmentStarSinglePatti();
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction=((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.framelayout,fragment,"home");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    // Single patti stores 13 here, unlike 31 and 32 in the other branches.
                    globalData.setFrag(13);

                }else{

                    Bundle bundle = new Bundle();
                    bundle.putString("bazar", bazarName);
                    bundle.putString("bazar_id", bazarId);
                    bundle.putString("time", time);
                    bundle.putString("game_id", arraylist.get(position).get("id"));

                    Fragment fragment = new FragmentStarDoublePatti();
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction=((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.framelayout,fragment,"home");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    // Every row from index 2 upward shares this branch, so they all open the
                    // double patti fragment with their own game_id.
                    globalData.setFrag(32);

                }
            }
        });

    }

    // creates a view for each row when needed
    @Override
    @NonNull
    public GameAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = mInflater.inflate(R.layout.row_starline_game, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles the views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView gameName;


        ViewHolder(View itemView) {
            super(itemView);
            this.gameName  = itemView.findViewById(R.id.tv_game);

        }






    }



    /**
     * Converts a 24-hour time to a 12-hour one; for example "14:05:00" becomes "02:05 PM", with
     * AM/PM markers from the default locale. A ParseException prints its trace and leaves the
     * result null.
     */
    public String parseDate(String time)
    {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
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
