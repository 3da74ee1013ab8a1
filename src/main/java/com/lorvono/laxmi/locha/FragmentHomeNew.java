/*
 * Builds the home screen of a betting app: it reads the stored login details and contact numbers,
 * then fills the screen from one authenticated GET to the home_screen endpoint. A successful reply
 * rebuilds the bazar, starline result, bazar result and game rate lists, shows them in recycler
 * views, and passes several of them to the GlobalClass application object so the game screens can
 * read them. It also saves game titles in preferences and shows the notice board as HTML, which
 * can be read aloud. A bottom sheet and two cards swap game screens into the activity's
 * framelayout and record a frag index in the global state. The starline screen opens only after a
 * fetch has filled the rates list.
 */
package com.lorvono.laxmi.locha;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.MainActivity;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.Utility;
import com.lorvono.laxmi.adapter.PaymentsAdapter;
import com.lorvono.laxmi.adapter.ResultAdapter;
import com.lorvono.laxmi.adapter.StarlineAdapterHome;
import com.lorvono.laxmi.adapter.ViewpagerAdapter;
import com.lorvono.laxmi.adapter.WinnerAdapter;
import com.lorvono.laxmi.fragments.FragmentDoublePatti;
import com.lorvono.laxmi.fragments.FragmentFullSangam;
import com.lorvono.laxmi.fragments.FragmentHalfSangam;
import com.lorvono.laxmi.fragments.FragmentJodi;
import com.lorvono.laxmi.fragments.FragmentRates;
import com.lorvono.laxmi.fragments.FragmentShare;
import com.lorvono.laxmi.fragments.FragmentSingle;
import com.lorvono.laxmi.fragments.FragmentSinglePatti;
import com.lorvono.laxmi.fragments.FragmentStarline;
import com.lorvono.laxmi.fragments.FragmentTripplePatti;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomeNew extends Fragment implements View.OnClickListener {

    /**
     * Host activity, captured in onAttach. onCreate, the views and every network callback use it
     * as their context, and the fragment lifecycle runs onAttach before onCreate, so it is set in
     * time.
     */
    Activity activity;
    TextView phoneText, titleText;
    ShimmerTextView shimmerText;
    LinearLayout chooserLayout;
    LinearLayout shareLayout;
    RelativeLayout noticeCard;
    RelativeLayout starlineCard;
    LinearLayout noticeLayout;
    ImageView arrowIcon;
    ImageView playIcon;
    WebView noticeWebView;
    /**
     * Plain-text form of the last notice board, made with Html.fromHtml and spoken by the play
     * icon. It stays null until a home-screen fetch delivers a notice.
     */
    String noticeText;
    FloatingActionButton refreshButton;
    ArrayList<HashMap<String, String>> paymentsData;
    ArrayList<HashMap<String, String>> winnersData;
    ArrayList<HashMap<String, String>> sliderData;
    /**
     * Filled from the "bazar" array on each successful fetch and handed to the global state with
     * setArr_bazar.
     */
    ArrayList<HashMap<String, String>> bazarData;
    /**
     * One map per "bazar_result" entry, shown in the results list through ResultAdapter.
     */
    ArrayList<HashMap<String, String>> resultData;
    /**
     * One map per "starline_result" entry, shown in the two-column starline grid.
     */
    ArrayList<HashMap<String, String>> starlineData;

    /**
     * Game rates from the "game" array. After a fetch it keeps only the entries picked for the
     * game screens (see the removals in onSuccess). It also gates the starline screen, which opens
     * only when the list holds more than one entry.
     */
    ArrayList<HashMap<String, String>> ratesList;
    /**
     * Holds the same game maps as ratesList but with none removed, and goes to the global state
     * through setArr_rates_home.
     */
    ArrayList<HashMap<String, String>> homeRatesList;
    Utility utility;
    SharedPreference preferences;
    RecyclerView paymentsList;
    RecyclerView winnersList;
    RecyclerView resultsList;
    RecyclerView starlineResultsList;
    ViewPager viewPager;
    String mobileNumber, whatsappNumber;
    public static final int LOOPS = 1000;
    public static int FIRST_PAGE;
    public static int PAGES;
    private static int currentPage;
    TextToSpeech textToSpeech;
    ImageView diamondGif, diamondGif1;
    ImageView loader;
    /**
     * The Application object cast to GlobalClass. It carries the current frag index and the lists
     * this screen shares with the game screens.
     */
    GlobalClass globalState;


    /**
     * Login details read from preferences in onCreate. They are read once there, so a later change
     * in preferences is not seen until onCreate runs again.
     */
    String userId = "";
    String loginStatus = "";
    String profilePic = "";
    String userName = "";
    String userEmail = "";
    String password = "";
    String userPhone = "";
    String loginVia = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity is non-null from attach onward, so the reference taken here is valid for
        // onCreate and the views.
        activity = getActivity();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar belongs to the host activity's layout, so the activity must have set its
        // content view before this fragment is created.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.tvTitle);
        // Placeholder text until a successful fetch passes this view and the server time to
        // showClock.
        titleText.setText("time");

        preferences = new SharedPreference();
        globalState = (GlobalClass) activity.getApplicationContext();
        // Each value is read by key from the app's preferences; the keys must match those used
        // when the values were saved.
        loginStatus = preferences.getValue(activity, "login_status");
        userId = preferences.getValue(activity, "user_id");
        profilePic = preferences.getValue(activity, "profile_pic");
        userName = preferences.getValue(activity, "user_name");
        userEmail = preferences.getValue(activity, "user_email");
        password = preferences.getValue(activity, "pass");
        userPhone = preferences.getValue(activity, "user_phone");
        loginVia = preferences.getValue(activity, "via");
        utility = new Utility();

        Log.e("TAG", "login_status " + loginStatus);
        Log.e("TAG", "user_id " + userId);
        Log.e("TAG", "pic " + profilePic);
        Log.e("TAG", "name " + userName);
        Log.e("TAG", "email " + userEmail);
        Log.e("TAG", "phone " + userPhone);
        Log.e("TAG", "via " + loginVia);

        // Checks at creation so the phone number can place a call on the first tap;
        // callPhoneNumber does nothing while the permission is missing.
        checkCallPermission();

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container itself.
        final View view = inflater.inflate(R.layout.frag_home_new, container, false);

        // The frag index records which screen is current. Home is 0. The destinations below set 1,
        // 5, 10 (share), 21 to 26, and 30 (starline).
        globalState.setFrag(0);

        // The lists are created anew with each view, so data from a destroyed view is not carried
        // over; a fetch then fills them.
        ratesList = new ArrayList<>();
        homeRatesList = new ArrayList<>();
        paymentsData = new ArrayList<>();
        winnersData = new ArrayList<>();
        sliderData = new ArrayList<>();
        resultData = new ArrayList<>();
        bazarData = new ArrayList<>();
        starlineData = new ArrayList<>();

        diamondGif = view.findViewById(R.id.img_gif);
        diamondGif1 = view.findViewById(R.id.img_gif1);

        ImageView homeImage = view.findViewById(R.id.img1);
        ImageView homeImageTwo = view.findViewById(R.id.img2);

        chooserLayout = view.findViewById(R.id.ll2);
        shareLayout = view.findViewById(R.id.ll22);
        shimmerText = view.findViewById(R.id.glb);
        TextView noticeHeading = view.findViewById(R.id.tv_notice);
        TextView bulletinBoard = view.findViewById(R.id.tv_bulletin_board);
        phoneText = view.findViewById(R.id.tv_phone);
        phoneText.setVisibility(View.GONE);
        TextView paymentsHeading = view.findViewById(R.id.tv_payments);
        TextView winnersHeading = view.findViewById(R.id.tv_winner);
        TextView checkOutHeading = view.findViewById(R.id.tv_checkout);
        TextView starlineResultHeading = view.findViewById(R.id.tv_starline_result);
        TextView playNowHeading = view.findViewById(R.id.tv_play);
        TextView kingHeading = view.findViewById(R.id.tv_king);
        noticeLayout = view.findViewById(R.id.ll_notice);
        noticeCard = view.findViewById(R.id.card1);
        starlineCard = view.findViewById(R.id.card_starline);
        arrowIcon = view.findViewById(R.id.arrow);
        refreshButton = view.findViewById(R.id.refresh);
        playIcon = view.findViewById(R.id.play_icon);

        noticeWebView = view.findViewById(R.id.webView);
        // JavaScript is enabled for the notice-board HTML that a fetch loads into this view.
        noticeWebView.getSettings().setJavaScriptEnabled(true);

        // Animates the rates link text; tapping it opens FragmentRates.
        Shimmer shimmer = new Shimmer();
        shimmer.start(shimmerText);

        loader = view.findViewById(R.id.img_loader);
        // The dice GIF is the loading indicator. Each fetch shows it, and both the success and
        // failure callbacks hide it.
        Glide.with(this).asGif().load(R.raw.dice1).into(loader);
        Glide.with(this).asGif().load(R.raw.diamond).into(diamondGif);
        Glide.with(this).asGif().load(R.raw.diamond).into(diamondGif1);

        winnersList = view.findViewById(R.id.recyclerview_winners);
        winnersList.setLayoutManager(new LinearLayoutManager(activity));
        // The lists are made non-focusable so they do not take focus when the screen opens.
        winnersList.setFocusable(false);

        paymentsList = view.findViewById(R.id.recyclerView_payments);
        paymentsList.setLayoutManager(new LinearLayoutManager(activity));
        paymentsList.setFocusable(false);

        resultsList = view.findViewById(R.id.recyclerview_results);
        resultsList.setLayoutManager(new LinearLayoutManager(activity));
        resultsList.setFocusable(false);

        starlineResultsList = view.findViewById(R.id.recyclerview_starline_results);
        // Two columns. With the vertical and horizontal dividers below, each starline result sits
        // in a ruled grid cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        starlineResultsList.setLayoutManager(gridLayoutManager);
        starlineResultsList.addItemDecoration(new DividerItemDecoration(starlineResultsList.getContext(), DividerItemDecoration.VERTICAL));
        starlineResultsList.addItemDecoration(new DividerItemDecoration(starlineResultsList.getContext(), DividerItemDecoration.HORIZONTAL));
        starlineResultsList.setFocusable(false);

        // Contact numbers saved in preferences. The mobile number is shown in phoneText and
        // dialled when tapped.
        mobileNumber = preferences.getValue(activity, "mobile");
        whatsappNumber = preferences.getValue(activity, "whatsapp");
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(mobileNumber);
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Places the call directly through ACTION_CALL; if CALL_PHONE has not been
                // granted, the tap does nothing.
                callPhoneNumber(mobileNumber);
            }
        });

        // The first fetch runs only when a network is available. The refresh button below fetches
        // without that check, and a failure there only hides the loader.
        if (utility.isNetworkAvailable(activity)) {
            fetch_homescreen();
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetch_homescreen();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit only schedules the transaction, so the frag index changes to 10 before
                // the share screen's own lifecycle runs.
                replaceFrag(new FragmentShare());
                globalState.setFrag(10);
            }
        });

        shimmerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFrag(new FragmentRates());
                globalState.setFrag(5);
            }
        });

        // The engine starts asynchronously, and onInit reports when it is ready or has failed.
        textToSpeech = new TextToSpeech(FacebookSdk.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // setLanguage is only called once the engine has started; on ERROR the language is
                // left unset.
                if (status != TextToSpeech.ERROR) {
                    //if there is no error then set language
                    textToSpeech.setLanguage(new Locale("hin"));
                }
            }
        });


        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH drops any speech already playing, so repeated taps restart the
                // notice instead of queuing copies.
                textToSpeech.speak(noticeText, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        chooserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bottom sheet is built on each tap. Each option dismisses it before
                // switching screens, so the sheet is gone when the new fragment appears.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                bottomSheetDialog.setContentView(R.layout.ss_add_chooser);
                bottomSheetDialog.show();
                final LinearLayout single = bottomSheetDialog.findViewById(R.id.single);
                final LinearLayout jodi = bottomSheetDialog.findViewById(R.id.jodi);
                final LinearLayout sp = bottomSheetDialog.findViewById(R.id.sp);
                final LinearLayout dp = bottomSheetDialog.findViewById(R.id.dp);
                final LinearLayout tp = bottomSheetDialog.findViewById(R.id.tp);
                final LinearLayout hs = bottomSheetDialog.findViewById(R.id.hs);
                final LinearLayout fs = bottomSheetDialog.findViewById(R.id.fs);
                final LinearLayout sl = bottomSheetDialog.findViewById(R.id.sl);


                single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        replaceFrag(new FragmentSingle());
                        globalState.setFrag(1);

                    }
                });

                jodi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        replaceFrag(new FragmentJodi());
                        globalState.setFrag(24);

                    }
                });

                sp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        // Sets the ten per-digit single-patti slots, 0 to 9, in the global state
                        // to null before the screen opens.
                        globalState.setArr_single_frag1(null);
                        globalState.setArr_single_frag2(null);
                        globalState.setArr_single_frag3(null);
                        globalState.setArr_single_frag4(null);
                        globalState.setArr_single_frag5(null);
                        globalState.setArr_single_frag6(null);
                        globalState.setArr_single_frag7(null);
                        globalState.setArr_single_frag8(null);
                        globalState.setArr_single_frag9(null);
                        globalState.setArr_single_frag0(null);


                        replaceFrag(new FragmentSinglePatti());
                        globalState.setFrag(25);
                    }
                });
                dp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        // Same reset as for single patti, applied to the ten double-patti slots.
                        globalState.setArr_double_frag1(null);
                        globalState.setArr_double_frag2(null);
                        globalState.setArr_double_frag3(null);
                        globalState.setArr_double_frag4(null);
                        globalState.setArr_double_frag5(null);
                        globalState.setArr_double_frag6(null);
                        globalState.setArr_double_frag7(null);
                        globalState.setArr_double_frag8(null);
                        globalState.setArr_double_frag9(null);
                        globalState.setArr_double_frag0(null);

                        replaceFrag(new FragmentDoublePatti());
                        globalState.setFrag(26);

                    }
                });
                tp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        replaceFrag(new FragmentTripplePatti());
                        globalState.setFrag(21);

                    }
                });
                hs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        replaceFrag(new FragmentHalfSangam());
                        globalState.setFrag(22);

                    }
                });
                fs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        replaceFrag(new FragmentFullSangam());
                        globalState.setFrag(23);

                    }
                });
                sl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();

                        // ratesList has more than one entry only after a successful fetch. Before
                        // that, this option just closes the sheet and no screen opens.
                        if (ratesList.size() > 1) {
                            Bundle bundle = new Bundle();
                            // The trimmed rates list is passed to the starline fragment as its
                            // argument under "key"; the transaction itself matches replaceFrag.
                            bundle.putSerializable("key",
                                    ratesList);
                            Fragment fragStarline = new FragmentStarline();
                            fragStarline.setArguments(bundle);

                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.replace(R.id.framelayout, fragStarline, "home");
                            ft.addToBackStack(null);
                            ft.commit();
                            globalState.setFrag(30);
                        }
                    }
                });
            }
        });
        // Both cards use this fragment as their click listener, and onClick tells them apart by
        // view id.
        setListeners();
        return view;
    }


    private void setListeners() {
        starlineCard.setOnClickListener(this);
        noticeCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: card1 toggles the notice and card_starline opens the starline
        // screen. Using R.id values as case labels needs them to be compile-time constants, as
        // they are in an app module.
        switch (view.getId()) {
            case R.id.card1:
                // Toggles the notice body. The arrow turns to 180 degrees about its X axis when
                // the notice opens and back to 0 when it closes, so it flips to match.
                if (noticeLayout.getVisibility() == View.VISIBLE) {
                    noticeLayout.setVisibility(View.GONE);
                    arrowIcon.animate().rotationX(0);
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    arrowIcon.animate().rotationX(180);

                }
                break;
            case R.id.card_starline:
                // Same gate and navigation as the starline option in the bottom sheet: nothing
                // opens until a fetch has filled ratesList.
                if (ratesList.size() > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key",
                            ratesList);
                    Fragment fragStarline = new FragmentStarline();
                    fragStarline.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.framelayout, fragStarline, "home");
                    ft.addToBackStack(null);
                    ft.commit();
                    globalState.setFrag(30);
                }
                break;
        }
    }

    //populateSlider
    private void populateKing() {
        PAGES = sliderData.size();
        Log.d("jwd", "populateKing: "+PAGES);
        FIRST_PAGE = (PAGES * LOOPS) / 2;
        ViewpagerAdapter adapter = new ViewpagerAdapter(activity, sliderData);
        viewPager.setAdapter(adapter);

        // for auto scroll
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (currentPage == sliderData.size()) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, 2500, 2500);
    }


    //populatePayments
    private void populatePayments() {
        PaymentsAdapter adapter = new PaymentsAdapter(activity, paymentsData);
        paymentsList.setAdapter(adapter);
    }

    //populateWinners
    private void populateWinners() {
        WinnerAdapter adapter = new WinnerAdapter(activity, winnersData);
        winnersList.setAdapter(adapter);
    }

    //populateResult
    private void populateResult() {
        ResultAdapter adapter = new ResultAdapter(activity, resultData);
        resultsList.setAdapter(adapter);
        resultsList.scheduleLayoutAnimation();
    }


    /**
     * Loads everything the home screen shows from the home_screen endpoint. The request is
     * asynchronous and its callbacks come back on the thread that started it, here the main
     * thread, so they may touch views directly. Quick taps on refresh can start overlapping
     * requests, and each success clears and rebuilds the shared lists.
     */
    private void fetch_homescreen() {
        loader.setVisibility(View.VISIBLE);

        final String url = "https://api.example/GameApi/" + "home_screen";
        Log.e("TAG", "url " + url);
        // The arguments leave NoHttpResponseException handling off and use port 80 for HTTP and
        // 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Sends the stored user token as the Authorization header, read again from preferences on
        // each fetch.
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                loader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Forwards a failure that carries a JSON body to the string overload, so the
                // loader is hidden in both cases.
                onFailure(statusCode, headers, String.valueOf(response), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);
                loader.setVisibility(View.GONE);

                // optString returns an empty string when a key is absent, so a reply without
                // "status" fails the check below and only hides the loader.
                String status = response.optString("status");
                String message = response.optString("message");

                // A reply without "home_screen", as an error status may be, is read as an empty
                // object.
                JSONObject homeScreen = response.optJSONObject("home_screen");
                if (homeScreen == null) homeScreen = new JSONObject();
                // parseDate returns null when today_time is missing or not in yyyy-MM-dd HH:mm:ss
                // form.
                String datetime = parseDate(homeScreen.optString("today_time"));

                if (status.equals("1")) {
                    MainActivity mainActivity = new MainActivity();
                    // parseTime keeps only the time of day: a today_time ending in 14:30:05
                    // reaches showClock as "14:30:05", together with the toolbar title view.
                    mainActivity.showClock(titleText, parseTime(homeScreen.optString("today_time")));

                    // The same list objects are reused on every fetch, so each is cleared first;
                    // without this, a refresh would append a second copy of every entry.
                    bazarData.clear();
                    starlineData.clear();
                    resultData.clear();
                    ratesList.clear();
                    homeRatesList.clear();

                    // Each bazar becomes a map of string fields, and any field missing from the
                    // entry becomes an empty string through optString.
                    JSONArray bazarArray = homeScreen.optJSONArray("bazar");
                    for (int i = 0; i < bazarArray.length(); i++) {
                        JSONObject bazarObject = bazarArray.optJSONObject(i);
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("id", bazarObject.optString("id"));
                        map.put("bazar", bazarObject.optString("bazar"));
                        map.put("open_time", bazarObject.optString("open_time"));
                        map.put("close_time", bazarObject.optString("close_time"));
                        map.put("status", bazarObject.optString("status"));
                        map.put("created_date", bazarObject.optString("created_date"));
                        bazarData.add(map);
                    }

                    // Hands the rebuilt bazar list to the global state.
                    globalState.setArr_bazar(bazarData);

                    JSONArray starlineArray = homeScreen.optJSONArray("starline_result");
                    for (int i = 0; i < starlineArray.length(); i++) {
                        JSONObject starlineObject = starlineArray.optJSONObject(i);
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("id", starlineObject.optString("id"));
                        map.put("service_digit", starlineObject.optString("service_digit"));
                        map.put("service_result", starlineObject.optString("service_result"));
                        map.put("service_time", starlineObject.optString("service_time"));
                        map.put("submit_status", starlineObject.optString("submit_status"));
                        map.put("show", starlineObject.optString("show"));
                        map.put("show_result", starlineObject.optString("show_result"));
                        starlineData.add(map);
                    }
                    // A new adapter is set on each fetch and replaces the previous one.
                    StarlineAdapterHome adapter = new StarlineAdapterHome(activity, starlineData);
                    starlineResultsList.setAdapter(adapter);

                    // When bazar_result is absent, the loop is skipped and populateResult shows an
                    // empty list.
                    JSONArray bazarResultArray = homeScreen.optJSONArray("bazar_result");

                    if (bazarResultArray != null) {
                        for (int i = 0; i < bazarResultArray.length(); i++) {
                            JSONObject resultObject = bazarResultArray.optJSONObject(i);
                            final HashMap<String, String> map = new HashMap<>();
                            // The id is read from "bazarid" here, while bazar entries use "id", so
                            // both kinds of map expose the same "id" key.
                            map.put("id", resultObject.optString("bazarid"));
                            map.put("bazar", resultObject.optString("bazar"));
                            map.put("open_time", resultObject.optString("open_time"));
                            map.put("close_time", resultObject.optString("close_time"));
                            map.put("status", resultObject.optString("status"));
                            map.put("created_date", resultObject.optString("created_date"));
                            map.put("open_digit", resultObject.optString("open_digit"));
                            map.put("open_result", resultObject.optString("open_result"));
                            map.put("open_stat", resultObject.optString("open_stat"));
                            map.put("close_digit", resultObject.optString("close_digit"));
                            map.put("close_result", resultObject.optString("close_result"));
                            map.put("close_stat", resultObject.optString("close_stat"));
                            map.put("open_active_status", resultObject.optString("open_active_status"));
                            map.put("close_active_status", resultObject.optString("close_active_status"));
                            resultData.add(map);
                        }
                    }
                    // Runs after the loop so the new adapter gets the complete list;
                    // scheduleLayoutAnimation replays the list's layout animation.
                    populateResult();


                    JSONArray gameArray = homeScreen.optJSONArray("game");
                    for (int i = 0; i < gameArray.length(); i++) {
                        JSONObject gameObject = gameArray.optJSONObject(i);
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("id", gameObject.optString("id"));
                        map.put("game", gameObject.optString("game"));
                        map.put("game_slug", gameObject.optString("game_slug"));
                        map.put("bet_amount", gameObject.optString("bet_amount"));
                        map.put("win_amount", gameObject.optString("win_amount"));
                        map.put("status", gameObject.optString("status"));
                        map.put("date", gameObject.optString("date"));
                        // The same map is added to both lists, so a change to an entry shows
                        // through either list; only the removals below make the lists differ.
                        ratesList.add(map);
                        homeRatesList.add(map);

                    }
                    // Titles take games by position, so the game array must list at least seven
                    // games in the order the preference keys below name. A game "Single" with
                    // bet_amount 10 and win_amount 95 gives "Single (10 : 95)".
                    String singleTitle = ratesList.get(0).get("game") + " (" + ratesList.get(0).get("bet_amount") + " : " + ratesList.get(0).get("win_amount") + ")";
                    String jodiTitle = ratesList.get(1).get("game") + " (" + ratesList.get(1).get("bet_amount") + " : " + ratesList.get(1).get("win_amount") + ")";
                    String singlePattiTitle = ratesList.get(2).get("game") + " (" + ratesList.get(2).get("bet_amount") + " : " + ratesList.get(2).get("win_amount") + ")";
                    String doublePattiTitle = ratesList.get(3).get("game") + " (" + ratesList.get(3).get("bet_amount") + " : " + ratesList.get(3).get("win_amount") + ")";
                    String trippleTitle = ratesList.get(4).get("game") + " (" + ratesList.get(4).get("bet_amount") + " : " + ratesList.get(4).get("win_amount") + ")";
                    String halfTitle = ratesList.get(5).get("game") + " (" + ratesList.get(5).get("bet_amount") + " : " + ratesList.get(5).get("win_amount") + ")";
                    String fullTitle = ratesList.get(6).get("game") + " (" + ratesList.get(6).get("bet_amount") + " : " + ratesList.get(6).get("win_amount") + ")";
                    // The titles are kept in preferences, so they remain after this fragment is
                    // gone.
                    preferences.save(activity, "single_title", singleTitle);
                    preferences.save(activity, "jodi_title", jodiTitle);
                    preferences.save(activity, "singlepatti_title", singlePattiTitle);
                    preferences.save(activity, "doublepatti_title", doublePattiTitle);
                    preferences.save(activity, "tripple_title", trippleTitle);
                    preferences.save(activity, "half_title", halfTitle);
                    preferences.save(activity, "full_title", fullTitle);

                    // The untrimmed list goes to the global state; trimming ratesList below leaves
                    // it intact because they are separate lists.
                    globalState.setArr_rates_home(homeRatesList);

                    Log.d("GAME", "onSuccess: " + globalState.getArr_rates_home().size());
                    //for list of game in the game screens
                    ratesList.remove(1);
                    ratesList.remove(3);
                    ratesList.remove(3);
                    ratesList.remove(3);

                    // The trimmed list goes to the global state. Through its size it also decides
                    // whether the starline screen can open.
                    globalState.setArr_rates(ratesList);

                    Log.d("GAME", "onSuccess: " + globalState.getArr_rates().size());
                    Log.d("GAME", "onSuccess: " + globalState.getArr_rates_home().size());

                    JSONArray latestPayments = homeScreen.optJSONArray("latest_payment");

                    JSONObject noticeObject = homeScreen.optJSONObject("notice_board");
                    if (noticeObject == null) noticeObject = new JSONObject();

                    // getString throws if "notice_board" is missing, in the object or as the
                    // object itself. The catch keeps noticeText and the web view at their previous
                    // values.
                    try {
                        String noticeBoard = noticeObject.getString("notice_board");

                        // Html.fromHtml strips the markup so the speech engine gets plain text,
                        // while the web view below renders the HTML as received.
                        noticeText = String.valueOf(Html.fromHtml(noticeBoard));
                        // With a null base URL, the web view loads the notice under about:blank,
                        // so relative links in the HTML resolve against it.
                        noticeWebView.loadDataWithBaseURL(null, noticeBoard, "text/html", "UTF-8", null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void fetch_app_data() {
        loader.setVisibility(View.VISIBLE);

        final String url = "https://api.example/GameApi/" + "app_data";
        Log.e("TAG", "url " + url);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                loader.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);
                loader.setVisibility(View.GONE);

                String status = response.optString("status");
                String message = response.optString("message");

                JSONObject jsonObject = response.optJSONObject("app_setting");

                if (status.equals("1")) {
                    String id = jsonObject.optString("id");
                    String mode = jsonObject.optString("is_run_mode");
                    String name = jsonObject.optString("name");
                    String uri_current = jsonObject.optString("uri_current");
                    String version_code_current = jsonObject.optString("version_code_current");
                    String version_code_min = jsonObject.optString("version_code_min");
                    String update_info = jsonObject.optString("update_info");
                    String update_date = jsonObject.optString("update_date");
                    try {
                        PackageManager manager = activity.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(
                                activity.getPackageName(), 0);
                        String version = info.versionName;
                        int code = info.versionCode;

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Puts the given screen into the activity's framelayout container in place of this one, tagged
     * "home". addToBackStack lets Back undo the replacement and return to the home screen.
     */
    private void replaceFrag(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment, "home");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Converts the server's yyyy-MM-dd HH:mm:ss text to the "dd MMM, yyyy" form. Neither format is
     * given a locale, so the device default decides the month abbreviation. Input it cannot parse,
     * including the empty string optString gives for a missing key, is logged and yields null.
     */
    public String parseDate(String inputDate) {
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputSdf = new SimpleDateFormat("dd MMM, yyyy");
        String parsedDate = null;
        try {
            parsedDate = outputSdf.format(inputSdf.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Parses like parseDate but keeps only the clock time, seconds included: an input ending in
     * 09:05:30 gives "09:05:30". Input it cannot parse yields null.
     */
    public String parseTime(String inputDate) {
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputSdf = new SimpleDateFormat("HH:mm:ss");
        String parsedDate = null;
        try {
            parsedDate = outputSdf.format(inputSdf.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * ACTION_CALL places the call without showing the dialer, which is why CALL_PHONE is checked
     * first. Without it the method returns quietly; the check is repeated here instead of relying
     * on the one made in onCreate.
     */
    public void callPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        activity.startActivity(intent);
    }

    private void openWhatsApp() {
        PackageManager pm = activity.getPackageManager();

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        String url = null;
        try {
            url = "https://api.whatsapp.com/send?phone=" + whatsappNumber + "&text=" + URLEncoder.encode("Hello Admin !", "UTF-8");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            if (sendIntent.resolveActivity(pm) != null) {
                activity.startActivity(sendIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {

        // Speech stops on every pause. The engine is created in onCreateView, so it is released
        // with the view.
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // shutdown frees the engine. The next onCreateView builds a new one into this field, so
        // the shut-down instance is not used again.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroyView();
    }

    /**
     * Called from onCreate; it does nothing when CALL_PHONE is already granted.
     */
    private void checkCallPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Asks once: requestCallPermission either requests the permission or shows the
            // settings dialog.
            requestCallPermission();
        }
    }

    /**
     * shouldShowRequestPermissionRationale is true once the user has denied the request before; in
     * that case the dialog offers the app's settings page instead of prompting again. Otherwise
     * the system prompt is requested with code 98.
     */
    private void requestCallPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
            alertPermission();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 98);
        }
    }

    /**
     * Shows the permission message with two buttons: settings opens this app's details page in
     * system settings, where the permission can be turned on, and close only dismisses the dialog.
     */
    private void alertPermission() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.permission);
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                // Started for a result with the same code, 98, as the permission request.
                startActivityForResult(intent, 98);
            }
        }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * For request code 98, a first result other than GRANTED shows a long toast pointing to
     * Settings. A grant passes silently, since callPhoneNumber checks again on each tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 98) {
            if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(activity, "Please give call permission from the Settings", Toast.LENGTH_LONG).show();
            }
        }
    }
}
