/*
 * Pages through a list of user summaries, one slide per entry showing the name, a join-date line
 * and the point total. The pager calls instantiateItem to add a page to the container and
 * destroyItem to remove it, and keys each page by the returned view itself, which isViewFromObject
 * compares.
 */
package com.lorvono.laxmi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvono.laxmi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ViewpagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String, String>> arrayList;


    public ViewpagerAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup containerView, int position) {
        View view = inflater.inflate(R.layout.slide, containerView, false);

        TextView nameView = view.findViewById(R.id.tv_name);
        TextView descView = view.findViewById(R.id.tv_desc);
        TextView moneyView = view.findViewById(R.id.tv_money);

        nameView.setText(arrayList.get(position).get("username"));
        // joining_date must be in "yyyy-MM-dd HH:mm:ss" form; if it fails to parse, parseDate
        // returns null and string concatenation makes the line end in "null".
        descView.setText("Connected with Matka play since " + parseDate(arrayList.get(position).get("joining_date")));
        moneyView.setText(arrayList.get(position).get("total_point") + " points");

        // The page is added to the container before being returned, as PagerAdapter requires of
        // instantiateItem.
        containerView.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


    /**
     * Reads "yyyy-MM-dd HH:mm:ss" and writes day, short month name and year in the default locale;
     * on a ParseException it prints the trace and returns null.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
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

}
