/*
 * Shows user comments in a RecyclerView. Each row shows the author, the text, a reformatted
 * creation time and, when present, an admin reply. Every value comes from one map per row in the
 * list supplied at construction. The Activity is kept as the Context for inflating rows and for
 * reading the admin label string used to prefix replies.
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

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;
    private Context context;


    // data is passed into the constructor
    public CommentAdapter(Activity c, ArrayList<HashMap<String, String>> arraylist){
        // The Context stored here is later needed to read R.string.admin in onBindViewHolder, so
        // it must come from a non-null Activity.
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
    public void onBindViewHolder(@NonNull CommentAdapter.ViewHolder holderView, final int position)
    {

        final String username = this.arraylist.get(position).get("username");
        final String content = this.arraylist.get(position).get("content");
        // The raw "created_date" is reformatted before display; see parseDate for the expected
        // shape.
        final String created_date = parseDate(this.arraylist.get(position).get("created_date"));
        final String reply = this.arraylist.get(position).get("reply");


        holderView.commentText.setText(content);
        holderView.nameText.setText(username);
        holderView.dateText.setText(created_date);

        // A reply counts as missing both when the key is absent and when it holds the literal text
        // "null" in any letter case, as data serialized from a null field may.
        if(reply != null && !reply.equalsIgnoreCase("null") ){
            // The reply is prefixed with the localized admin label and " : ", so a reply "Thanks"
            // shows as that label followed by " : Thanks".
            holderView.replyText.setText(context.getResources().getString(R.string.admin) + " : " + reply);
        } else {
            // The text is cleared explicitly because row views are recycled; without this a
            // comment with no reply would show the reply of an earlier row.
            holderView.replyText.setText("");
        }

    }

    // creates a view for each row when needed
    @Override
    @NonNull
    public CommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = mInflater.inflate(R.layout.row_comments, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles the views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView commentText;
        TextView nameText;
        TextView dateText;
        TextView replyText;


        ViewHolder(View itemView) {
            super(itemView);

            this.commentText = itemView.findViewById(R.id.tv_comment);
            this.nameText = itemView.findViewById(R.id.tv_name);
            this.dateText  = itemView.findViewById(R.id.tv_date);
            this.replyText = itemView.findViewById(R.id.reply);


        }


    }


    /**
     * Converts a 24-hour timestamp to a 12-hour display; for example "2021-03-05 14:30:00" becomes
     * "05 Mar, 2021 02:30 PM", with names and markers taken from the default locale. Input that
     * does not parse prints a trace and returns null.
     */
    public String parseDate(String time)
    {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM, yyyy hh:mm a";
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
