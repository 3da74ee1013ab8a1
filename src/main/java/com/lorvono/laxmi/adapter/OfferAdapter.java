/*
 * Shows offers in a RecyclerView: each ModelOffer's offer string is loaded as an HTML page into
 * that row's WebView.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.R;
import com.lorvono.laxmi.model.ModelOffer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

    private ArrayList<ModelOffer> arraylist;
    private LayoutInflater mInflater;
    private Context context;
    public int[] array_edt;

    // data is passed into the constructor
    public OfferAdapter(Activity context, ArrayList<ModelOffer> arraylist) {
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
            // array_edt has one zero-initialised int per offer, sized from the list at
            // construction.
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
        // The whole offer string is treated as a page body. A null or empty value gives a blank
        // WebView.
        String values = arraylist.get(position).getOffer();
        // Offer text is rendered as HTML markup, not plain text. loadDataWithBaseURL takes it as
        // it is, so a '#' or '%' in it is not read as part of a URL.
        holder.webView.loadDataWithBaseURL(null, values, "text/html", "UTF-8", null);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_offer, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each recycled row keeps its WebView, and binding reloads that view with the new offer's
         * HTML.
         */
        WebView webView;

        ViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.webView);
        }
    }

    /**
     * Uses the same patterns as NotiAdapter.parseDate: 24-hour input text becomes dd MMM, yyyy
     * with a 12-hour time and AM/PM marker in English. Returns null when the input does not match.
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
