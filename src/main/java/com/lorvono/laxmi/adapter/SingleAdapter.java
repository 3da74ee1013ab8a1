/*
 * Shows one row per ModelSingle number, each with an EditText for a point amount. Every amount is
 * stored in array_edt by adapter position, and a total label outside the list is kept in step as
 * the user types. Each ViewHolder owns one TextWatcher, attached when the row is created. Binding
 * first points that watcher at the row's position and then restores the stored amount. Each text
 * change writes its slot and re-sums all slots. clearForm resets fields, array and label together.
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

public class SingleAdapter extends RecyclerView.Adapter<SingleAdapter.ViewHolder> {
    /**
     * Amount per list position, and the value a recycled EditText should show. Its length is fixed
     * at construction, while onTextChanged indexes it up to arraylist.size(), so the list must not
     * grow afterwards.
     */
    public int[] array_edt;
    TextView totalView;
    /**
     * Sum of the amounts that are at least 10. It is recomputed from scratch on each text change
     * and shown in totalView.
     */
    int total = 0;
    private ArrayList<ModelSingle> arraylist;
    private LayoutInflater mInflater;
    private Context c;

    /**
     * tot is the label that both the watchers and clearForm write the total to.
     */
    public SingleAdapter(Activity activity, ArrayList<ModelSingle> arraylist, TextView tot) {
        if (activity != null) {
            mInflater = LayoutInflater.from(activity);
            this.arraylist = arraylist;
            array_edt = new int[arraylist.size()];
            for (int i = 0; i < this.arraylist.size(); i++) {
                array_edt[i] = 0;
            }
            c = activity;
            totalView = tot;
            // The cast requires the application to be a GlobalClass, or it throws
            // ClassCastException. The result is held only in a local variable.
            GlobalClass globalClass = (GlobalClass) c.getApplicationContext();
        }
    }

    /**
     * Empties every EditText under group, at any depth, zeroes every entry of array_edt, rows off
     * screen included, and resets the total label to 0.
     */
    public void clearForm(ViewGroup group) {

        // iterate and recurse if there are ViewGroups to get all views from all nested layouts
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {

            View view = group.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
                clearForm(((ViewGroup) view));
        }

        // Clearing the fields above fires each visible row's watcher, which re-sums and rewrites
        // the label inside the loop. These last three lines settle the array, total and label at 0
        // whatever order those calls ran in.
        Arrays.fill(array_edt, 0);
        total = 0;
        totalView.setText("Total Point: " + total);
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {

        int numbers = arraylist.get(i).getNumbers();
        viewHolder.numberView.setText(numbers + "");

        // Gives each bound field an id equal to its row position, so the id changes whenever the
        // holder is rebound.
        viewHolder.editText.setId(i);

        // This must run before the setText below. setText fires onTextChanged, and with the old
        // position it would write this row's amount into the slot of the row the holder showed
        // before.
        viewHolder.myCustomEditTextListener.updatePosition(viewHolder.getAdapterPosition());

        // Positive amounts are written back into the field; a reused field of a row without one
        // is emptied.
        if (array_edt[viewHolder.getAdapterPosition()] > 0) {
            viewHolder.editText.setText(array_edt[viewHolder.getAdapterPosition()] + "");
        } else {
            // Setting empty text also fires the watcher, which writes 0 to this slot and
            // recomputes the total.
            viewHolder.editText.setText("");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.row_single, viewGroup, false);
        // One watcher is created per ViewHolder, not per bind, so rebinding never adds a second
        // listener to the same field.
        return new ViewHolder(view, new MyCustomEditTextListener());
    }

    /**
     * Performs the same date conversion as RateAdapter's parseDate, but with English fixed for
     * month names. Returns null on a ParseException.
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

    private class MyCustomEditTextListener implements TextWatcher {
        /**
         * Position of the row currently bound to this watcher's field. It is set on every bind.
         */
        private int position;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The total is reset before the loop so each change recounts every slot instead of
            // adding to the previous sum. Each keystroke therefore costs one pass over the whole
            // list.
            total = 0;
            // Empty text counts as 0. parseInt throws NumberFormatException for non-digits or
            // values beyond int range. For example, entries 5, 10 and 25 give a total of 35.
            array_edt[position] = s.length() > 0 ? Integer.parseInt(s.toString()) : 0;

            // only entries of at least 10 points count towards the total
            for (int a = 0; a < arraylist.size(); a++) {
                if (array_edt[a] >= 10) {
                    total += array_edt[a];
                }
            }
            Log.e("TAG", "tot " + total);

            totalView.setText("Total Point: " + total);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        public void updatePosition(int position) {
            this.position = position;
        }
    }

    /**
     * The constructor attaches the given watcher to the row's EditText once, for the holder's
     * whole lifetime.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        EditText editText;
        public MyCustomEditTextListener myCustomEditTextListener;

        ViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_num);
            editText = itemView.findViewById(R.id.edt_num);
            this.myCustomEditTextListener = myCustomEditTextListener;
            editText.addTextChangedListener(myCustomEditTextListener);
        }
    }
}
