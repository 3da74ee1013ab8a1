/*
 * Lists numbered rows, each with a points field, and keeps a running total in a TextView supplied
 * by the caller. array_edt keeps one value per row, indexed by adapter position, so entries
 * survive while RecyclerView reuses row views for other positions. Each row's TextWatcher writes
 * its field into the slot for the position set at bind time, then rebuilds the total from all
 * slots and shows it. clearForm empties the fields in a view tree and zeroes the slots and the
 * total.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.model.ModelSingle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class TrippleAdapter extends RecyclerView.Adapter<TrippleAdapter.ViewHolder> {


    private ArrayList<ModelSingle> arraylist;
    private LayoutInflater mInflater;
    private Context context;
    int totalPoints = 0;
    /**
     * Sized once, from the list's size in the constructor; the list must not grow afterwards, or
     * binding a new position would index past the end of this array.
     */
    public int[] array_edt;
    TextView totalView;

    public TrippleAdapter(Activity context, ArrayList<ModelSingle> arraylist, TextView totalView) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;

            array_edt = new int[this.arraylist.size()];
            for (int i = 0; i < this.arraylist.size(); i++) {
                array_edt[i] = 0;
            }

            this.context = context;
            this.totalView = totalView;
            GlobalClass globalClass = (GlobalClass) context.getApplicationContext();
        }
    }

    /**
     * Empties every EditText under group, nested ones included, and zeroes every slot, rows off
     * screen included.
     */
    public void clearForm(ViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
                clearForm(((ViewGroup) view));

        }

        // Emptying the fields already zeroed the slots of bound rows through their watchers; the
        // fill also covers rows that have no view, and the total is reset to match.
        Arrays.fill(array_edt, 0);
        totalPoints = 0;
        totalView.setText("Total Point: " + totalPoints);
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        int number = arraylist.get(position).getNumbers();
        // A stored number of 0 is shown as "000"; any other number is shown in plain decimal, e.g.
        // 111.
        if (number == 0)
            holder.numberView.setText("000");
        else
            holder.numberView.setText("" + number);
        holder.editView.setId(position);

        // The position is moved to this row before the field's text is set below, because setText
        // fires onTextChanged; this way the write it causes lands in this row's own slot with that
        // slot's own value instead of overwriting the previous row's slot.
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());

        // Positive stored values are written back to the field; a reused field of a row without
        // one is emptied.
        if(array_edt[holder.getAdapterPosition()] > 0)
            holder.editView.setText(""+array_edt[holder.getAdapterPosition()]);
        else
            holder.editView.setText("");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.row_single, parent, false);
        return new ViewHolder(view, new MyCustomEditTextListener());

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView numberView;
        EditText editView;
        public MyCustomEditTextListener myCustomEditTextListener;

        ViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_num);
            editView = itemView.findViewById(R.id.edt_num);

            this.myCustomEditTextListener = myCustomEditTextListener;

            editView.addTextChangedListener(myCustomEditTextListener);
        }
    }

    /**
     * Reads "yyyy-MM-dd'T'HH:mm:ss" and writes day, short month name and year; Locale.ENGLISH
     * keeps month names English whatever the device locale. On a ParseException it prints the
     * trace and returns null.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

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
     * One watcher per ViewHolder, created in onCreateViewHolder; it follows its holder across
     * rebinds through updatePosition.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The total is rebuilt from scratch on each change instead of adjusted, so edits and
            // deletions in any row never leave a stale sum.
            totalPoints = 0;

            // Empty text counts as 0. parseInt throws NumberFormatException for non-digits or
            // values above Integer.MAX_VALUE.
            array_edt[position] = s.length() > 0 ? Integer.parseInt(s.toString()) : 0;

            // only entries of at least 10 points count towards the total
            for (int i = 0; i < arraylist.size(); i++){
                // e.g. slots 5, 10 and 25 give a total of 35, since 5 is below the threshold.
                if(array_edt[i] >= 10)
                totalPoints += array_edt[i];
            }

            Log.e("TAG", "tot " + totalPoints);
            totalView.setText("Total Point: " + totalPoints);
        }

        public void afterTextChanged(Editable s) {


        }


    }

}
