package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.model.ModelFullSangam;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists full sangam options with their points; array_edt keeps one entered value per row.
 */
public class FullSangamAdapter extends RecyclerView.Adapter<FullSangamAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<ModelFullSangam> arraylist;
    public int[] array_edt;
    private Context context;
    int totalPoint = 0;
    TextView totalView;


    // data is passed into the constructor
    public FullSangamAdapter(Activity c, ArrayList<ModelFullSangam> arraylist, TextView textView){
        if (c != null) {
            this.mInflater = LayoutInflater.from(c);
            this.arraylist = arraylist;
            // array_edt is sized once from the list given here, so it does not follow later
            // changes to the list.
            array_edt = new int[arraylist.size()];
            for (int i = 0; i < this.arraylist.size(); ++i) {
                array_edt[i] = 0;
            }
            this.context = c;
            this.totalView = textView;
            // The application object must be a GlobalClass, otherwise this cast throws.
            GlobalClass globalClass = (GlobalClass) c.getApplicationContext();
        }
    }

    /**
     * Empties every EditText under the group, zeroes array_edt, and shows a total of 0.
     */
    public void clearForm(ViewGroup viewGroup) {

        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; ++i) {

            View view = viewGroup.getChildAt(i);

            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))

                clearForm(((ViewGroup) view));
        }

        // The slots and the total are reset, and the total redrawn, only after the whole tree has
        // been walked.
        Arrays.fill(array_edt, 0);
        totalPoint = 0;
        totalView.setText("Total Point: " + totalPoint);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return this.arraylist.size();
    }


    // binds the data to the view or item view for each row
    @Override
    public void onBindViewHolder(@NonNull FullSangamAdapter.ViewHolder holderView, final int position)
    {


        holderView.textView.setText(this.arraylist.get(position).getText());
        // The label reads "Point - " followed by the amount, so an amount of 10 shows as "Point -
        // 10".
        holderView.amountView.setText("Point - " + this.arraylist.get(position).getAmount());


    }

    // creates a view for each row when needed
    @Override
    @NonNull
    public FullSangamAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = this.mInflater.inflate(R.layout.row_half_sangam, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles the views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        TextView amountView;


        ViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text);
            this.amountView = itemView.findViewById(R.id.famount);


        }






    }
}
