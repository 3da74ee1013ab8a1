/*
 * Shows the expert forum: it loads up to 100 posts from the server into a list and lets the user
 * submit a comment. getForum and sendComment each post form parameters through AsyncHttpClient,
 * with the stored "user_token" as the Authorization header. Each shows the dice GIF loader while
 * waiting and hides it in every success and failure callback. Both run only when Utility reports a
 * network connection. The forum loads once when the view is created and again on each refresh tap,
 * and forumPosts is the list shared between getForum and the CommentAdapter it builds.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.Utility;
import com.lorvono.laxmi.adapter.CommentAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentExpertForum extends Fragment {

    Activity activity;

    RecyclerView recyclerView;
    EditText commentInput;
    Button submitButton;
    FloatingActionButton refreshButton;
    ArrayList<HashMap<String, String>> forumPosts;
    SharedPreference preferences;

    ImageView loader;

    String userId = "";

    Utility utility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_expert_forum, container, false);
        forumPosts = new ArrayList<>();

        preferences = new SharedPreference();
        // The user id is read once per view creation and sent as "user_id" with every comment; a
        // change after that is not picked up until the view is rebuilt.
        userId = preferences.getValue(activity, "user_id");
        preferences.getValue(activity, "user_name");

        utility = new Utility();


        loader = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(loader);

        // The cast requires the application class to be GlobalClass; any other Application
        // subclass makes it throw ClassCastException.
        GlobalClass g = (GlobalClass) activity.getApplicationContext();
        g.setFrag(40);

        commentInput = view.findViewById(R.id.edt_comment);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        submitButton = view.findViewById(R.id.btn_submit_comment);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, a tap does nothing and shows no message.
                if (utility.isNetworkAvailable(activity)) {
                    // The input text is sent exactly as typed, including an empty string.
                    sendComment(commentInput.getText().toString());
                }
            }
        });

        refreshButton = view.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utility.isNetworkAvailable(activity))
                    getForum();
            }
        });

        if (utility.isNetworkAvailable(activity))
            getForum();

        return view;
    }

    /**
     * Posts the comment with the user id. Status "1" shows a success dialog, other statuses show
     * the server's "message", and a transport or parse failure shows the generic request_failed
     * error. The input is cleared only when the user confirms one of the response dialogs.
     */
    private void sendComment(String comment) {
        loader.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();

        params.put("user_id", userId);
        params.put("content", comment);

        String url = "https://games.example/NewApi/submitPost";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        // The arguments 80 and 443 are the HTTP and HTTPS ports the loopj client uses.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                loader.setVisibility(View.GONE);
                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(activity.getString(R.string.request_failed))
                        .show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject obj) {
                // Sends a JSON error body to the string overload so both failure paths share one
                // handler; a null body becomes the text "null".
                onFailure(statusCode, headers, String.valueOf(obj), t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                Log.e("TAG", "suc2" + obj);

                loader.setVisibility(View.GONE);

                // optString returns "" for a missing key, so a response without "status" takes the
                // error branch and shows an empty message.
                String status = obj.optString("status");
                String message = obj.optString("message");

                if (status.equals("1")) {
                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Comment")
                            .setContentText("Your comment posted for approval")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    commentInput.setText("");
                                }
                            })
                            .show();

                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(message)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    commentInput.setText("");
                                    // cancel follows dismissWithAnimation, so the dialog also goes
                                    // through its cancel path after the input is cleared.
                                    sDialog.cancel();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Requests posts from offset 0 with a limit of 100, so at most the first 100 posts the server
     * returns are listed. A failure only hides the loader and logs, with no dialog.
     */
    private void getForum() {

        loader.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();

        params.put("limit", 100);
        params.put("start", 0);

        String url = "https://games.example/NewApi/expert_forum";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject obj) {
                onFailure(statusCode, headers, String.valueOf(obj), t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                Log.e("TAG", "suc2" + obj);

                loader.setVisibility(View.GONE);

                String status = obj.optString("status");
                String message = obj.optString("message");

                // The list is cleared before the status is checked. A non-"1" status or an empty
                // "forum" array therefore leaves forumPosts empty and sets no new adapter.
                forumPosts.clear();

                if (status.equals("1")) {

                    JSONArray array = obj.optJSONArray("forum");

                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each field is copied with optString, so a missing field becomes ""
                            // in the row map rather than failing the whole load.
                            JSONObject jsonObject = array.optJSONObject(i);
                            HashMap<String, String> data = new HashMap<>();
                            data.put("id", jsonObject.optString("id"));
                            data.put("user_id", jsonObject.optString("user_id"));
                            data.put("content", jsonObject.optString("content"));
                            data.put("created_date", jsonObject.optString("created_date"));
                            data.put("username", jsonObject.optString("username"));
                            data.put("reply", jsonObject.optString("reply"));
                            forumPosts.add(data);
                        }

                        // A new CommentAdapter is built and set on every successful non-empty
                        // load, and it holds the same forumPosts list that the next load clears
                        // and refills.
                        CommentAdapter adapter = new CommentAdapter(activity, forumPosts);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    forumPosts.clear();
                }
            }
        });
    }
}
