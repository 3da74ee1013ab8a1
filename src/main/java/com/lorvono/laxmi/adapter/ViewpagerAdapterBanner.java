/*
 * Shows a fixed three-page banner carousel with one image per page. instantiateItem inflates a
 * page, picks its image by position and adds it to the container; destroyItem removes it, and
 * isViewFromObject ties each page to its own view.
 */
package com.lorvono.laxmi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvono.laxmi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewpagerAdapterBanner extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;

    public ViewpagerAdapterBanner(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // Must equal the length of banners in instantiateItem; a larger count would index past the
        // end of that array.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup containerView, int position) {
        View view = inflater.inflate(R.layout.bimages, containerView, false);

        ImageView imageView = view.findViewById(R.id.img);

        // Order sets the pages: position 0 shows gbanner1, 1 shows gbanner2 and 2 shows gbanner3.
        int[] banners = new int[]{R.mipmap.gbanner1, R.mipmap.gbanner2, R.mipmap.gbanner3};

        imageView.setImageResource(banners[position]);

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
