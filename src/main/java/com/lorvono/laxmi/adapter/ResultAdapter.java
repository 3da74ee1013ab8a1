/*
 * Lists markets with their open and close times, revealed digits and a combined result, and lets
 * the user pick a game type for a market. A row click opens a bottom sheet of game types, but only
 * when neither the open nor the close status is "disabled" and the stored "PREFS_islocha" value is
 * not "yes". Picking a type builds a Bundle, swaps the chosen fragment into R.id.framelayout with
 * a back-stack entry, and records a frag code on the shared GlobalClass. The GlobalClass and
 * SharedPreference fields are shared by every row's listener.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.fragments.FragmentDoublePatti;
import com.lorvono.laxmi.fragments.FragmentFullSangam;
import com.lorvono.laxmi.fragments.FragmentHalfSangam;
import com.lorvono.laxmi.fragments.FragmentJodi;
import com.lorvono.laxmi.fragments.FragmentSingle;
import com.lorvono.laxmi.fragments.FragmentSinglePatti;
import com.lorvono.laxmi.fragments.FragmentStarline;
import com.lorvono.laxmi.fragments.FragmentTripplePatti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
    /**
     * Read inside each row's click listener to check the "PREFS_islocha" flag.
     */
    SharedPreference sharedPreference;
    /**
     * Taken from the activity's application context. It supplies the rates handed to each game
     * fragment and stores the frag code and the per-digit arrays that the chooser clears.
     */
    GlobalClass globalClass;
    private ArrayList<HashMap<String, String>> arraylist;
    private LayoutInflater mInflater;
    private Context c;

    /**
     * The application must be a GlobalClass, or the cast throws ClassCastException here. The
     * activity must be an AppCompatActivity, or replaceFrag's cast throws later. When activity is
     * null, no field is set.
     */
    public ResultAdapter(Activity activity, ArrayList<HashMap<String, String>> arraylist) {
        if (activity != null) {
            mInflater = LayoutInflater.from(activity);
            this.arraylist = arraylist;
            c = activity;
            sharedPreference = new SharedPreference();
            globalClass = (GlobalClass) c.getApplicationContext();
        }
    }

    /**
     * Every game fragment goes in under the same "home" tag, replacing whatever R.id.framelayout
     * holds. The back-stack entry lets Back return to the list. commit() only schedules the
     * transaction; it does not run it immediately.
     */
    private void replaceFrag(Fragment fragment) {
        AppCompatActivity activity = (AppCompatActivity) c;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment, "home");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Every option dismisses the sheet first. It then passes the shared rates under "key" and the
     * market id under "id", and records a code through setFrag: 1 single, 24 jodi, 25 single patti,
     * 26 double patti, 21 triple patti, 22 half sangam, 23 full sangam, 30 starline.
     */
    public void showGameChooser(final String id) {
        final BottomSheetDialog dialog = new BottomSheetDialog(c);
        dialog.setContentView(R.layout.ss_add_chooser);
        dialog.show();

        // Each id in ss_add_chooser must be a LinearLayout. An id absent from the layout gives
        // null, and setting its listener throws.
        LinearLayout single = dialog.findViewById(R.id.single);
        LinearLayout jodi = dialog.findViewById(R.id.jodi);
        LinearLayout sp = dialog.findViewById(R.id.sp);
        LinearLayout dp = dialog.findViewById(R.id.dp);
        LinearLayout tp = dialog.findViewById(R.id.tp);
        LinearLayout hs = dialog.findViewById(R.id.hs);
        LinearLayout fs = dialog.findViewById(R.id.fs);
        LinearLayout sl = dialog.findViewById(R.id.sl);

        // The single option also logs the market id before opening its fragment.
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.d("NEW", "onClick: " + id);

                Bundle bundle = new Bundle();
                bundle.putSerializable("key", globalClass.getArr_rates());
                bundle.putString("id", id);

                Fragment fragmentSingle = new FragmentSingle();
                fragmentSingle.setArguments(bundle);
                replaceFrag(fragmentSingle);
                // setFrag runs after replaceFrag, but commit only schedules the swap, so the new
                // code is already stored when the fragment is created.
                globalClass.setFrag(1);
            }
        });
        jodi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putSerializable("key", globalClass.getArr_rates());
                bundle.putString("id", id);

                Fragment fragmentJodi = new FragmentJodi();
                fragmentJodi.setArguments(bundle);
                replaceFrag(fragmentJodi);
                globalClass.setFrag(24);
            }
        });
        sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Sets all ten single-patti digit arrays on GlobalClass, 1 to 9 and then 0, to
                // null. This drops whatever an earlier visit left there before FragmentSinglePatti
                // is built.
                globalClass.setArr_single_frag1(null);
                globalClass.setArr_single_frag2(null);
                globalClass.setArr_single_frag3(null);
                globalClass.setArr_single_frag4(null);
                globalClass.setArr_single_frag5(null);
                globalClass.setArr_single_frag6(null);
                globalClass.setArr_single_frag7(null);
                globalClass.setArr_single_frag8(null);
                globalClass.setArr_single_frag9(null);
                globalClass.setArr_single_frag0(null);

                Bundle bundle = new Bundle();
                bundle.putSerializable("key", globalClass.getArr_rates());
                bundle.putString("id", id);

                Fragment fragmentSinglePatti = new FragmentSinglePatti();
                fragmentSinglePatti.setArguments(bundle);
                replaceFrag(fragmentSinglePatti);
                globalClass.setFrag(25);
            }
        });
        dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Does the same for the ten double-patti digit arrays before FragmentDoublePatti
                // is built.
                globalClass.setArr_double_frag1(null);
                globalClass.setArr_double_frag2(null);
                globalClass.setArr_double_frag3(null);
                globalClass.setArr_double_frag4(null);
                globalClass.setArr_double_frag5(null);
                globalClass.setArr_double_frag6(null);
                globalClass.setArr_double_frag7(null);
                globalClass.setArr_double_frag8(null);
                globalClass.setArr_double_frag9(null);
                globalClass.setArr_double_frag0(null);

                Bundle bundle = new Bundle();
                bundle.putSerializable("key", globalClass.getArr_rates());
                bundle.putString("id", id);

                Fragment fragmentDoublePatti = new FragmentDoublePatti();
                fragmentDoublePatti.setArguments(bundle);
                replaceFrag(fragmentDoublePatti);
                globalClass.setFrag(26);
            }
        });
        tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triple patti, half sangam and full sangam reset no shared arrays. They only pass
                // the bundle and set their code.
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putSerializable("key", globalClass.getArr_rates());
                bundle.putString("id", id);

                Fragment fragmentTripplePatti = new FragmentTripplePatti();
                fragmentTripplePatti.setArguments(bundle);
                replaceFrag(fragmentTripplePatti);
                globalClass.setFrag(21);
            }
        });
        hs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putSerializable("key", globalClass.getArr_rates());
                bundle.putString("id", id);

                Fragment fragmentHalfSangam = new FragmentHalfSangam();
                fragmentHalfSangam.setArguments(bundle);
                replaceFrag(fragmentHalfSangam);
                globalClass.setFrag(22);
            }
        });
        fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putSerializable("key", globalClass.getArr_rates());
                bundle.putString("id", id);

                Fragment fragmentFullSangam = new FragmentFullSangam();
                fragmentFullSangam.setArguments(bundle);
                replaceFrag(fragmentFullSangam);
                globalClass.setFrag(23);
            }
        });
        sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starline opens only when the shared rates hold more than one entry. Otherwise
                // the sheet just closes, no fragment is swapped in, and the frag code keeps its
                // previous value.
                if (globalClass.getArr_rates().size() > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key", globalClass.getArr_rates());
                    bundle.putString("id", id);

                    Fragment fragmentStarline = new FragmentStarline();
                    fragmentStarline.setArguments(bundle);
                    replaceFrag(fragmentStarline);
                    globalClass.setFrag(30);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // id and both statuses are final so the click listener can capture them. Each bind creates
        // a new listener that holds this row's values.
        final String id = arraylist.get(i).get("id");
        String bazar = arraylist.get(i).get("bazar");
        // open_time and close_time must be "HH:mm:ss" strings. If parsing fails, parseDate returns
        // null and the label reads "Open\tnull" or "Close\tnull".
        String open_time = "Open\t" + parseDate(arraylist.get(i).get("open_time"));
        String close_time = "Close\t" + parseDate(arraylist.get(i).get("close_time"));
        String status = arraylist.get(i).get("status");
        String created_date = arraylist.get(i).get("created_date");

        final String open_active_status = arraylist.get(i).get("open_active_status");
        final String close_active_status = arraylist.get(i).get("close_active_status");
        // Each map must contain open_active_status, close_active_status, open_stat and close_stat,
        // or calling matches on null throws NullPointerException. matches needs the whole string
        // to fit the pattern, so with a plain word it acts like equals. The locked icon appears
        // only when both statuses are "disabled". When only one side is disabled, the play icon
        // shows even though the click listener will not open the chooser.
        if (open_active_status.matches("disabled") && close_active_status.matches("disabled")) {
            viewHolder.playIconView.setImageResource(R.drawable.locked);
            // setOnClickListener below makes the view clickable again. The status check inside
            // that listener is what actually blocks the chooser.
            viewHolder.itemView.setClickable(false);
        } else {
            viewHolder.playIconView.setImageResource(R.drawable.playicon);
        }

        String result = "";

        viewHolder.openTimeView.setText(open_time);
        viewHolder.gameView.setText(bazar);
        viewHolder.closeTimeView.setText(close_time);

        String open_stat = arraylist.get(i).get("open_stat");
        // The open side is revealed only when open_stat is exactly "1". Any other value shows
        // "***" and starts the result with "*".
        if (open_stat.matches("1")) {
            String open_digit = arraylist.get(i).get("open_digit");
            String open_result = arraylist.get(i).get("open_result");

            viewHolder.openTimeValueView.setText(open_digit);

            result = open_result;
        } else {
            viewHolder.openTimeValueView.setText("***");

            result = "*";
        }

        String close_stat = arraylist.get(i).get("close_stat");
        // For example, open_stat "1" with open_result "5" and a close_stat other than "1" gives
        // "5*", shown as " 5* ". With both sides hidden the result is "**".
        if (close_stat.matches("1")) {
            String close_digit = arraylist.get(i).get("close_digit");
            String close_result = arraylist.get(i).get("close_result");
            Log.d("close_digit", "onBindViewHolder: " + close_digit);

            viewHolder.closeTimeValueView.setText(close_digit);

            result += close_result;
        } else {
            result += "*";
            viewHolder.closeTimeValueView.setText("***");
        }

        viewHolder.gameValueView.setText(" " + result + " ");

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!open_active_status.matches("disabled") && !close_active_status.matches("disabled")) {
                    String islocha = sharedPreference.getValue(c, "PREFS_islocha");
                    // A stored value of "yes" stops the chooser from opening for every row. A
                    // missing value (null) or any other value lets it open.
                    if (islocha != null && islocha.matches("yes")) {
                        return;
                    }
                    showGameChooser(id);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.row_result, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Converts a "HH:mm:ss" time to 12-hour "hh:mm a" text. For example, "18:30:00" becomes "06:30
     * PM" in an English locale. Both formats use the device default locale. On a ParseException
     * the trace is printed and null is returned.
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

    /**
     * Holds the six TextViews and the GifImageView that shows the play or locked icon. They are
     * found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView openTimeView;
        TextView gameView;
        TextView closeTimeView;
        TextView openTimeValueView;
        TextView gameValueView;
        TextView closeTimeValueView;
        GifImageView playIconView;

        ViewHolder(View itemView) {
            super(itemView);
            openTimeView = itemView.findViewById(R.id.tv_open_time);
            gameView = itemView.findViewById(R.id.tv_game);
            closeTimeView = itemView.findViewById(R.id.tv_close_time);
            openTimeValueView = itemView.findViewById(R.id.tv_open_time_value);
            gameValueView = itemView.findViewById(R.id.tv_game_value);
            closeTimeValueView = itemView.findViewById(R.id.tv_close_time_value);
            playIconView = itemView.findViewById(R.id.play_icon);
        }
    }
}
