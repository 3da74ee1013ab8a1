/*
 * Shows a caller-owned list of payment maps, one row_payments row per map, with the amount written
 * as a points count.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import com.lorvono.laxmi.R;

/**
 * Lists payments from maps keyed "name", "amount" and "created_date": who was paid, how many
 * points, and when.
 */
public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * This is the caller's list itself; after changing it, the caller must notify the adapter.
     */
    private ArrayList<HashMap<String, String>> arraylist;

    public PaymentsAdapter(Activity c, ArrayList<HashMap<String, String>> l) {
        mInflater = LayoutInflater.from(c);
        arraylist = l;
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.name.setText(arraylist.get(i).get("name"));
        // An amount of "250" shows as "250 points".
        viewHolder.amount.setText(arraylist.get(i).get("amount") + " points");
        viewHolder.date.setText(arraylist.get(i).get("created_date"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated against the parent for their layout params, but the RecyclerView
        // attaches them itself, hence false.
        return new ViewHolder(mInflater.inflate(R.layout.row_payments, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, amount, date;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            amount = itemView.findViewById(R.id.amount);
            date = itemView.findViewById(R.id.date);
        }
    }
}
