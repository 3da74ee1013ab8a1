/*
 * Lists panel chart rows in a RecyclerView, one per map in the supplied list. Each row shows a
 * reformatted "special_date" plus the "open_digit", "result" and "close_digit" entries. Binding
 * reads the four values from the map, passes the date through parseDate, and writes all four into
 * the TextViews that the ViewHolder looked up once when the row was inflated.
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

public class ChartPBazarAdapter extends RecyclerView.Adapter<ChartPBazarAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;
    private Context context;


    // data is passed into the constructor
    public ChartPBazarAdapter(Activity c, ArrayList<HashMap<String, String>> arraylist){
        // Nothing is stored when the Activity is null, so the adapter relies on receiving a live
        // one.
        if (c != null) {
            this.mInflater = LayoutInflater.from(c);
            this.arraylist = arraylist;
            this.context = c;
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return arraylist.size();
    }


    // binds the data to the view or item view for each row
    @Override
    public void onBindViewHolder(@NonNull ChartPBazarAdapter.ViewHolder holderView, final int position)
    {

        final String open_digit = this.arraylist.get(position).get("open_digit");
        final String close_digit = this.arraylist.get(position).get("close_digit");
        final String result = this.arraylist.get(position).get("result");
        // The date is reformatted on every bind. If a row lacks "special_date" or holds a value
        // that does not parse, what parseDate returns for that input is shown.
        String date = parseDate(this.arraylist.get(position).get("special_date"));

        holderView.date.setText(date);
        // The values are written as-is, and every field is set on each bind so a recycled row
        // never keeps a previous row's digits.
        holderView.openDigitView.setText(open_digit);
        holderView.resultView.setText(result);
        holderView.closeDigitView.setText(close_digit);

    }

    // creates a view for each row when needed
    @Override
    @NonNull
    public ChartPBazarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = mInflater.inflate(R.layout.row_pchart_bazar, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles the views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView openDigitView;
        TextView resultView;
        TextView closeDigitView;

        ViewHolder(View itemView) {
            super(itemView);

            // By position in the layout, tv_mon holds the open digit, tv_tue the result and tv_wed
            // the close digit.
            this.date = itemView.findViewById(R.id.tv_date);
            this.openDigitView = itemView.findViewById(R.id.tv_mon);
            this.resultView = itemView.findViewById(R.id.tv_tue);
            this.closeDigitView = itemView.findViewById(R.id.tv_wed);

        }


    }


    /**
     * Expects a plain date; for example "2021-03-05" becomes "05 Mar, 2021" with month names from
     * the default locale. A ParseException prints its trace and yields null.
     */
    public String parseDate(String time)
    {
        String inputPattern = "yyyy-MM-dd";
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
