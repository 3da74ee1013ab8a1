/*
 * Drives the home screen. When the view is created it reads the stored session and contact values,
 * wires the clicks that open each game screen in the shared frame container, and, when the network
 * is up, requests the home_screen endpoint. fetch_homescreen parses the reply into map lists for
 * bazars, starline results, bazar results and game rates. It binds adapters to those lists, saves
 * rate titles to preferences, passes lists to the application-wide GlobalClass, and shows the
 * notice board in a WebView and through text-to-speech. The starline screen receives ratesList as
 * an argument, so opening it waits until a reply with status "1" has filled that list. Navigation
 * goes through replaceFrag, and each click records a screen number in GlobalClass.
 */
package com.lorvono.laxmi.fragments;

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
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment implements View.OnClickListener {
    /**
     * Static, so the slide position is shared by every instance and survives when the fragment is
     * recreated. The runnable in populateKing advances it and wraps it back to 0.
     */
    private static int currentPage = 0;
    public static final int LOOPS = 1000;
    /**
     * Both are set in populateKing. PAGES is the slide count and FIRST_PAGE is the middle of PAGES
     * * LOOPS; for example, 4 slides give 4 * 1000 / 2 = 2000.
     */
    public static int FIRST_PAGE;
    public static int PAGES;
    LinearLayout noticeLayout, chooserLayout, shareLayout;
    FloatingActionButton refreshButton;
    ImageView diamondGif, diamondGif1, loader, arrowIcon, playIcon;
    WebView noticeWebView;
    RecyclerView resultsList, winnersList, paymentsList, starlineResultsList;
    RelativeLayout noticeCard, starlineCard;
    String mobileNumber, whatsappNumber, noticeText;
    /**
     * These start empty and are replaced in onCreate with the values stored under login_status,
     * user_id, profile_pic, user_name and the other preference keys.
     */
    String userId = "", loginStatus = "", profilePic = "", userName = "", userEmail = "", password = "", userPhone = "", loginVia = "";
    /**
     * A fresh set of lists is created in each onCreateView. ratesList and homeRatesList receive
     * the same game maps from fetch_homescreen, and ratesList is then trimmed for the starline
     * screen.
     */
    ArrayList<HashMap<String, String>> ratesList, paymentsData, winnersData, sliderData, bazarData, resultData, starlineData, homeRatesList;
    ViewPager viewPager;
    TextView titleText, phoneText;
    ShimmerTextView shimmerText;
    SharedPreference preferences;
    Activity activity;
    GlobalClass globalState;
    /**
     * Created in onCreateView and shut down in onDestroyView. It reads noticeText aloud when the
     * play icon is tapped.
     */
    TextToSpeech textToSpeech;
    Utility utility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onAttach runs before onCreate and onCreateView, and both of those
        // use activity to read preferences, look up views and check permissions.
        activity = getActivity();
    }

    /**
     * Swaps the contents of R.id.framelayout for the given screen under the tag "home" and adds
     * the transaction to the back stack, so Back returns to the screen that was there before. Each
     * caller records its own screen number with setFrag right after calling this.
     */
    private void replaceFrag(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, fragment, "home");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar is looked up in the activity's layout, not in this fragment's view, so the
        // host activity must contain R.id.toolbar with an R.id.tvTitle child.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.tvTitle);
        titleText.setText("time");

        preferences = new SharedPreference();

        // This cast requires the app's Application class to be GlobalClass. The home screen uses
        // it to pass lists and the current screen number to other screens.
        globalState = (GlobalClass) activity.getApplicationContext();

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

        // This runs on every creation, so a user who has not granted the call permission is asked
        // again each time the home screen is created.
        checkCallPermission();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view
        // itself.
        View v = inflater.inflate(R.layout.frag_home, container, false);

        // Records 0 as the current screen. Each navigation click below writes a different number
        // into the same slot.
        globalState.setFrag(0);

        // New empty lists for each view. Data from an earlier view is dropped until the next fetch
        // refills these.
        ratesList = new ArrayList<>();
        homeRatesList = new ArrayList<>();
        paymentsData = new ArrayList<>();
        winnersData = new ArrayList<>();
        sliderData = new ArrayList<>();
        resultData = new ArrayList<>();
        bazarData = new ArrayList<>();
        starlineData = new ArrayList<>();

        diamondGif = v.findViewById(R.id.img_gif);
        diamondGif1 = v.findViewById(R.id.img_gif1);
        ImageView homeImage = v.findViewById(R.id.img1);
        ImageView homeImageTwo = v.findViewById(R.id.img2);
        chooserLayout = v.findViewById(R.id.ll2);
        shareLayout = v.findViewById(R.id.ll22);
        shimmerText = v.findViewById(R.id.glb);
        TextView noticeHeading = v.findViewById(R.id.tv_notice);
        TextView bulletinBoard = v.findViewById(R.id.tv_bulletin_board);
        phoneText = v.findViewById(R.id.tv_phone);
        // Hidden here, then shown a few lines below with the stored mobile number once
        // mobileNumber has been read.
        phoneText.setVisibility(View.GONE);
        TextView paymentsHeading = v.findViewById(R.id.tv_payments);
        TextView winnersHeading = v.findViewById(R.id.tv_winner);
        TextView checkOutHeading = v.findViewById(R.id.tv_checkout);
        TextView starlineResultHeading = v.findViewById(R.id.tv_starline_result);
        TextView playNowHeading = v.findViewById(R.id.tv_play);
        TextView kingHeading = v.findViewById(R.id.tv_king);
        noticeLayout = v.findViewById(R.id.ll_notice);
        noticeCard = v.findViewById(R.id.card1);
        starlineCard = v.findViewById(R.id.card_starline);
        arrowIcon = v.findViewById(R.id.arrow);
        refreshButton = v.findViewById(R.id.refresh);
        playIcon = v.findViewById(R.id.play_icon);

        noticeWebView = v.findViewById(R.id.webView);

        // Scripts inside the notice HTML that fetch_homescreen loads into this view can run.
        noticeWebView.getSettings().setJavaScriptEnabled(true);

        Shimmer shimmer = new Shimmer();
        shimmer.start(shimmerText);

        loader = v.findViewById(R.id.img_loader);
        // The loader GIF is made visible when a request starts and hidden by that request's
        // success or failure callback.
        Glide.with(this).asGif().load(R.raw.dice1).into(loader);

        Glide.with(this).asGif().load(R.raw.diamond)
                .into(diamondGif);

        Glide.with(this).asGif().load(R.raw.diamond)
                .into(diamondGif1);

        winnersList = v.findViewById(R.id.recyclerview_winners);
        winnersList.setLayoutManager(new LinearLayoutManager(activity));
        winnersList.setFocusable(false);

        paymentsList = v.findViewById(R.id.recyclerView_payments);
        paymentsList.setLayoutManager(new LinearLayoutManager(activity));
        paymentsList.setFocusable(false);

        resultsList = v.findViewById(R.id.recyclerview_results);
        resultsList.setLayoutManager(new LinearLayoutManager(activity));
        resultsList.setFocusable(false);

        starlineResultsList = v.findViewById(R.id.recyclerview_starline_results);
        // Two columns, with dividers added in both directions so each cell is separated from its
        // neighbours on every side.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        starlineResultsList.setLayoutManager(gridLayoutManager);
        starlineResultsList.addItemDecoration(
                new DividerItemDecoration(starlineResultsList.getContext(), DividerItemDecoration.VERTICAL));
        starlineResultsList.addItemDecoration(
                new DividerItemDecoration(starlineResultsList.getContext(), DividerItemDecoration.HORIZONTAL));
        starlineResultsList.setFocusable(false);

        mobileNumber = preferences.getValue(activity, "mobile");
        whatsappNumber = preferences.getValue(activity, "whatsapp");

        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(mobileNumber);
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so it dials whatever number was stored when this
                // view was created.
                callPhoneNumber(mobileNumber);
            }
        });

        // Only this first load checks the network. The refresh button below calls fetch_homescreen
        // without the check; a failed request only hides the loader.
        if (utility.isNetworkAvailable(activity)) {

            fetch_homescreen();

        }

        // Every tap starts a new request. If replies overlap, each one clears and refills the same
        // lists, and the last callback to run decides what is shown.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetch_homescreen();
            }
        });

        // The share and rates screens also open through replaceFrag, each recording its own screen
        // number afterwards.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The engine is built on an application context taken from the Facebook SDK rather than on
        // the activity. Its initialisation is asynchronous, so the language is set only once
        // onInit reports a status other than ERROR.
        textToSpeech = new TextToSpeech(FacebookSdk.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale("hin"));
                }
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops anything still being spoken, so each tap restarts the notice
                // from the beginning.
                textToSpeech.speak(noticeText, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // Opens a bottom sheet that lists the game types. Each row dismisses the sheet before
        // switching screens.
        chooserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialog dialog = new BottomSheetDialog(activity);
                dialog.setContentView(R.layout.ss_add_chooser);
                dialog.show();

                // Looked up on the dialog after setContentView, because these rows belong to the
                // sheet's layout and not to the fragment's view.
                LinearLayout single = dialog.findViewById(R.id.single);
                LinearLayout jodi = dialog.findViewById(R.id.jodi);
                LinearLayout sp = dialog.findViewById(R.id.sp);
                LinearLayout dp = dialog.findViewById(R.id.dp);
                LinearLayout tp = dialog.findViewById(R.id.tp);
                LinearLayout hs = dialog.findViewById(R.id.hs);
                LinearLayout fs = dialog.findViewById(R.id.fs);
                LinearLayout sl = dialog.findViewById(R.id.sl);

                // Single and jodi open their screens directly. Unlike sp and dp, they reset no
                // shared arrays first.
                single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        replaceFrag(new FragmentSingle());

                        globalState.setFrag(1);
                    }
                });

                jodi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        replaceFrag(new FragmentJodi());

                        globalState.setFrag(24);
                    }
                });

                sp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Clears the ten shared arr_single_frag slots, suffixes 1 to 9 and 0, so
                        // FragmentSinglePatti starts from null instead of values left by an
                        // earlier visit.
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
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Same reset as the sp row, applied to the ten arr_double_frag slots
                        // before FragmentDoublePatti opens.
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
                    public void onClick(View v) {
                        dialog.dismiss();
                        replaceFrag(new FragmentTripplePatti());

                        globalState.setFrag(21);
                    }
                });

                hs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        replaceFrag(new FragmentHalfSangam());

                        globalState.setFrag(22);
                    }
                });

                fs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        replaceFrag(new FragmentFullSangam());

                        globalState.setFrag(23);
                    }
                });

                sl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // ratesList is empty until a home_screen response with status "1" has
                        // been parsed. This size check keeps the starline screen from opening
                        // before that. After the trim it holds three entries.
                        if (ratesList.size() > 1) {
                            Bundle args = new Bundle();
                            // The list object itself goes into the arguments. A later refresh that
                            // clears and refills ratesList works on the same object while this
                            // fragment is alive.
                            args.putSerializable("key", ratesList);
                            Fragment frag = new FragmentStarline();
                            frag.setArguments(args);
                            replaceFrag(frag);

                            globalState.setFrag(30);
                        }
                    }
                });
            }
        });

        setListeners();

        return v;
    }

    /**
     * The fragment handles both cards itself in onClick, which tells them apart by view id.
     */
    private void setListeners() {
        starlineCard.setOnClickListener(this);
        noticeCard.setOnClickListener(this);
    }

    /**
     * Builds the slider from sliderData and advances it automatically. A Timer fires every 2500 ms
     * after a first wait of 2500 ms and posts the page change through a Handler. That Handler is
     * bound to the looper of the thread that calls populateKing, so setCurrentItem runs there
     * instead of on the Timer's own thread.
     */
    private void populateKing() {

        PAGES = sliderData.size();

        Log.d("jwd", "populateKing: " + PAGES);

        FIRST_PAGE = (PAGES * LOOPS) / 2;

        ViewpagerAdapter adapter = new ViewpagerAdapter(activity, sliderData);
        viewPager.setAdapter(adapter);
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                // Wraps the static counter. With 3 slides, it shows pages 0, 1 and 2, then resets
                // to 0 before the next post.
                if (currentPage == sliderData.size()) {
                    currentPage = 0;
                }
                // Post-increment: the current value is shown with a smooth scroll, and the next
                // tick moves one page further.
                viewPager.setCurrentItem(currentPage++, true);
            }
        };

        Timer swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(runnable);

            }
        }, 2500, 2500);
    }

    private void populatePayments() {
        // Binds a new adapter over paymentsData, which onCreateView created as an empty list.
        PaymentsAdapter paymentsAdapter = new PaymentsAdapter(activity, paymentsData);
        paymentsList.setAdapter(paymentsAdapter);
    }

    private void populateWinners() {
        WinnerAdapter adapter = new WinnerAdapter(activity, winnersData);
        winnersList.setAdapter(adapter);
    }

    private void populateResult() {
        // A new adapter on each call. fetch_homescreen clears and refills resultData before
        // calling this.
        ResultAdapter adapter = new ResultAdapter(activity, resultData);
        resultsList.setAdapter(adapter);
        // Replays the list's layout animation on the next layout pass, so refreshed rows animate
        // in again.
        resultsList.scheduleLayoutAnimation();
    }

    /**
     * Uses the same request setup as fetch_homescreen, but against the app_data endpoint. On
     * status "1" it reads the app_setting fields and the installed package's version name and code
     * into local variables.
     */
    private void fetch_app_data() {

        loader.setVisibility(View.VISIBLE);

        String url = "https://api.server.example/NewApi/app_data";

        Log.e("TAG", "url " + url);

        // A new client is built for each request, using ports 80 and 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        // The token stored under user_token is sent as the Authorization header exactly as stored,
        // with no prefix added.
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

                JSONObject jo_results = response.optJSONObject("app_setting");

                if (status.equals("1")) {
                    String id_results = jo_results.optString("id");
                    String is_run_mode = jo_results.optString("is_run_mode");
                    String name = jo_results.optString("name");
                    String uri_current = jo_results.optString("uri_current");
                    String version_code_current = jo_results.optString("version_code_current");
                    String version_code_min = jo_results.optString("version_code_min");
                    String update_info = jo_results.optString("update_info");
                    String update_date = jo_results.optString("update_date");

                    try {
                        // getPackageInfo throws the checked NameNotFoundException, so it sits
                        // inside this try block.
                        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        String version = pInfo.versionName;
                        int verCode = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the home screen data. The handler delivers its callbacks on the thread that created
     * it, which is the UI thread for both callers here, so the callbacks change views directly.
     * Only a status of "1" refreshes the lists, rate titles and notice; any other status leaves
     * them as they were.
     */
    private void fetch_homescreen() {

        loader.setVisibility(View.VISIBLE);

        String url = "https://api.server.example/NewApi/home_screen";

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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Routes a failure with a JSON body into the string form, so the loader is hidden
                // either way. A null body is logged as the text "null" by String.valueOf.
                onFailure(statusCode, headers, String.valueOf(response), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);

                // Hidden before any parsing, so the loader also disappears when the reply carries
                // an error status.
                loader.setVisibility(View.GONE);

                String status = response.optString("status");
                String message = response.optString("message");

                // Everything up to the status check runs on every successful HTTP reply. A reply
                // without a "home_screen" object, as an error status may be, is read as an empty
                // one, so the reads below give empty values instead of throwing.
                JSONObject jo_results = response.optJSONObject("home_screen");
                if (jo_results == null) jo_results = new JSONObject();

                String today_time = jo_results.optString("today_time");

                parseDate(today_time);

                JSONArray ja_bazar = jo_results.optJSONArray("bazar");
                JSONArray ja_starline_results = jo_results.optJSONArray("starline_result");
                JSONArray ja_bazar_results = jo_results.optJSONArray("bazar_result");
                JSONArray ja_game = jo_results.optJSONArray("game");

                String notice_board = "";

                if (status.equals("1")) {


                    MainActivity mainActivity = new MainActivity();

                    // The server's today_time, cut down to HH:mm:ss by parseTime, goes to
                    // showClock together with the toolbar title view found in onCreate.
                    // titleText shows "time" until then.
                    mainActivity.showClock(titleText, parseTime(jo_results.optString("today_time")));

                    // Cleared before refilling so that repeated refreshes replace the lists
                    // instead of appending to them. paymentsData, winnersData and sliderData are
                    // not touched here.
                    bazarData.clear();
                    starlineData.clear();
                    resultData.clear();
                    ratesList.clear();
                    homeRatesList.clear();

                    //BAZAR

                    for (int i = 0; i < ja_bazar.length(); i++) {
                        JSONObject jo_inside = ja_bazar.optJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();

                        String id = jo_inside.optString("id");
                        String bazar = jo_inside.optString("bazar");
                        String open_time = jo_inside.optString("open_time");
                        String close_time = jo_inside.optString("close_time");
                        String status_new = jo_inside.optString("status");
                        String created_date = jo_inside.optString("created_date");

                        map.put("id", id);
                        map.put("bazar", bazar);
                        map.put("open_time", open_time);
                        map.put("close_time", close_time);
                        map.put("status", status_new);
                        map.put("created_date", created_date);

                        bazarData.add(map);
                    }

                    // Handed to GlobalClass after the loop, once the list holds this reply's
                    // bazars.
                    globalState.setArr_bazar(bazarData);

                    //STARLINE

                    for (int i = 0; i < ja_starline_results.length(); i++) {
                        JSONObject jo_inside = ja_starline_results.optJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();

                        String id = jo_inside.optString("id");
                        String service_digit = jo_inside.optString("service_digit");
                        String service_result = jo_inside.optString("service_result");
                        String service_time = jo_inside.optString("service_time");
                        String submit_status = jo_inside.optString("submit_status");
                        String show = jo_inside.optString("show");
                        String show_result = jo_inside.optString("show_result");

                        map.put("id", id);
                        map.put("service_digit", service_digit);
                        map.put("service_result", service_result);
                        map.put("service_time", service_time);
                        map.put("submit_status", submit_status);
                        map.put("show", show);
                        map.put("show_result", show_result);

                        starlineData.add(map);
                    }

                    // Builds a fresh adapter for each reply instead of notifying the old one.
                    StarlineAdapterHome starlineAdapterHome = new StarlineAdapterHome(activity, starlineData);
                    starlineResultsList.setAdapter(starlineAdapterHome);

                    //RESULT

                    if (ja_bazar_results != null) {

                        for (int i = 0; i < ja_bazar_results.length(); i++) {
                            JSONObject jo_inside = ja_bazar_results.optJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();

                            // The id for this list comes from the bazarid key but is stored under
                            // id, the same key the bazar list uses.
                            String id = jo_inside.optString("bazarid");
                            String bazar = jo_inside.optString("bazar");
                            String open_time = jo_inside.optString("open_time");
                            String close_time = jo_inside.optString("close_time");
                            String status_new = jo_inside.optString("status");
                            String created_date = jo_inside.optString("created_date");
                            String open_digit = jo_inside.optString("open_digit");
                            String open_result = jo_inside.optString("open_result");
                            String open_stat = jo_inside.optString("open_stat");
                            String close_digit = jo_inside.optString("close_digit");
                            String close_result = jo_inside.optString("close_result");
                            String close_stat = jo_inside.optString("close_stat");
                            String open_active_status = jo_inside.optString("open_active_status");
                            String close_active_status = jo_inside.optString("close_active_status");

                            map.put("id", id);
                            map.put("bazar", bazar);
                            map.put("open_time", open_time);
                            map.put("close_time", close_time);
                            map.put("status", status_new);
                            map.put("created_date", created_date);
                            map.put("open_digit", open_digit);
                            map.put("open_result", open_result);
                            map.put("open_stat", open_stat);
                            map.put("close_digit", close_digit);
                            map.put("close_result", close_result);
                            map.put("close_stat", close_stat);
                            map.put("open_active_status", open_active_status);
                            map.put("close_active_status", close_active_status);

                            resultData.add(map);
                        }
                    }

                    populateResult();

                    for (int i = 0; i < ja_game.length(); i++) {
                        JSONObject jo_inside = ja_game.optJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();

                        String id = jo_inside.optString("id");
                        String game = jo_inside.optString("game");
                        String game_slug = jo_inside.optString("game_slug");
                        String bet_amount = jo_inside.optString("bet_amount");
                        String win_amount = jo_inside.optString("win_amount");
                        String status_new = jo_inside.optString("status");
                        String date = jo_inside.optString("date");

                        map.put("id", id);
                        map.put("game", game);
                        map.put("game_slug", game_slug);
                        map.put("bet_amount", bet_amount);
                        map.put("win_amount", win_amount);
                        map.put("status", status_new);
                        map.put("date", date);

                        // The same map object goes into both lists.
                        ratesList.add(map);
                        homeRatesList.add(map);
                    }

                    // Each title reads "game (bet : win)"; for example, game Single with bet 10
                    // and win 95 gives "Single (10 : 95)". Index 0 feeds single_title, 1 feeds
                    // jodi_title, and so on up to 6 for full_title, so the game array must hold at
                    // least seven entries.
                    String single_title = ratesList.get(0).get("game") + " (" + ratesList.get(0).get("bet_amount") + " : " + ratesList.get(0).get("win_amount") + ")";
                    String jodi_title = ratesList.get(1).get("game") + " (" + ratesList.get(1).get("bet_amount") + " : " + ratesList.get(1).get("win_amount") + ")";
                    String singlepatti_title = ratesList.get(2).get("game") + " (" + ratesList.get(2).get("bet_amount") + " : " + ratesList.get(2).get("win_amount") + ")";
                    String doublepatti_title = ratesList.get(3).get("game") + " (" + ratesList.get(3).get("bet_amount") + " : " + ratesList.get(3).get("win_amount") + ")";
                    String tripple_title = ratesList.get(4).get("game") + " (" + ratesList.get(4).get("bet_amount") + " : " + ratesList.get(4).get("win_amount") + ")";
                    String half_title = ratesList.get(5).get("game") + " (" + ratesList.get(5).get("bet_amount") + " : " + ratesList.get(5).get("win_amount") + ")";
                    String full_title = ratesList.get(6).get("game") + " (" + ratesList.get(6).get("bet_amount") + " : " + ratesList.get(6).get("win_amount") + ")";

                    // Saved under seven keys so the titles outlive this reply. Each refresh
                    // overwrites the values saved by the previous one.
                    preferences.save(activity, "single_title", single_title);
                    preferences.save(activity, "jodi_title", jodi_title);
                    preferences.save(activity, "singlepatti_title", singlepatti_title);
                    preferences.save(activity, "doublepatti_title", doublepatti_title);
                    preferences.save(activity, "tripple_title", tripple_title);
                    preferences.save(activity, "half_title", half_title);
                    preferences.save(activity, "full_title", full_title);

                    // This list gets the same map objects as ratesList. Trimming ratesList below
                    // removes list slots, not maps, so homeRatesList keeps all the games read
                    // above.
                    globalState.setArr_rates_home(homeRatesList);

                    Log.d("GAME", "onSuccess: " + globalState.getArr_rates_home().size());

                    // Indices shift after each removal, so this sequence does not drop entries 1,
                    // 3, 4 and 5 of the original list. With seven games numbered 0 to 6: remove(1)
                    // leaves [0,2,3,4,5,6]; remove(3) drops 4, leaving [0,2,3,5,6]; the next
                    // remove(3) drops 5, leaving [0,2,3,6]; the last drops 6. ratesList ends as
                    // the original entries 0, 2 and 3, and four removals need at least seven
                    // entries.
                    ratesList.remove(1);
                    ratesList.remove(3);
                    ratesList.remove(3);
                    ratesList.remove(3);


                    // GlobalClass gets the trimmed list. For a seven-game reply, the next two log
                    // lines print 3 for this list and 7 for the home list.
                    globalState.setArr_rates(ratesList);

                    Log.d("GAME", "onSuccess: " + globalState.getArr_rates().size());

                    Log.d("GAME", "onSuccess: " + globalState.getArr_rates_home().size());

                    JSONObject jo_notice_board = jo_results.optJSONObject("notice_board");
                    if (jo_notice_board == null) jo_notice_board = new JSONObject();

                    // notice_board is read with getString, so a missing key, or a missing
                    // "notice_board" object, lands in the catch. The WebView and noticeText then
                    // keep whatever an earlier response set.
                    try {
                        notice_board = jo_notice_board.getString("notice_board");

                        // The WebView gets the raw HTML, while the text-to-speech button needs
                        // plain text, so the markup is stripped here. Until this runs, noticeText
                        // is null.
                        noticeText = String.valueOf(Html.fromHtml(notice_board));

                        // Uses a null base URL and a null history URL. The HTML string is passed
                        // as text/html in UTF-8.
                        noticeWebView.loadDataWithBaseURL(null, notice_board, "text/html", "UTF-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Handles the two cards registered in setListeners. The notice card toggles the notice body
     * and flips the arrow. The starline card does the same as the sl row of the bottom sheet.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.card1:

                if (noticeLayout.getVisibility() == View.VISIBLE) {
                    noticeLayout.setVisibility(View.GONE);
                    // Rotates around the X axis: 180 degrees while the notice is open and back to
                    // 0 when it is hidden, so the arrow points the other way.
                    arrowIcon.animate().rotationX(0);
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    arrowIcon.animate().rotationX(180);
                }

                break;

            case R.id.card_starline:

                // Same guard as the sl row: nothing happens until fetch_homescreen has filled
                // ratesList.
                if (ratesList.size() > 1) {
                    Bundle args = new Bundle();
                    args.putSerializable("key", ratesList);
                    Fragment frag = new FragmentStarline();
                    frag.setArguments(args);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.framelayout, frag, "home");
                    ft.addToBackStack(null);
                    ft.commit();

                    globalState.setFrag(30);
                }
                break;
        }
    }

    /**
     * Opens a WhatsApp chat with the stored whatsapp number and a fixed greeting. The intent is
     * limited to the com.whatsapp package and started only if an activity resolves it, so nothing
     * happens when that app is missing.
     */
    private void openWhatsApp() {

        PackageManager pm = activity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);

        try {
            // URLEncoder.encode with a charset name throws a checked exception. The catch below
            // absorbs it along with any other failure in this block.
            String url = "https://api.whatsapp.com/send?phone=" + whatsappNumber + "&text=" + URLEncoder.encode("Hello Admin !", "UTF-8");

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
        // Speech stops on every pause. The engine is created in onCreateView, so it is shut down
        // with the view.
        if (textToSpeech != null) {
            textToSpeech.stop();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (textToSpeech != null) {
            // Frees the speech engine; the next onCreateView builds a new one.
            textToSpeech.shutdown();
        }

        super.onDestroyView();
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss timestamp as day, short month name and year. Text in any
     * other form raises ParseException, which is printed, and the method returns null. Both
     * formats use the device's default locale, so the month name follows that locale.
     */
    public String parseDate(String dateTime) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(dateTime);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Keeps only the time of day: an input ending in 14:05:09 returns "14:05:09". Like parseDate,
     * it returns null when the input does not parse.
     */
    public String parseTime(String dateTime) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(dateTime);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 98 is the request code passed in requestCallPermission. A denial only shows a toast
        // pointing to Settings and does not ask again.
        if (requestCode == 98) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Please give call permission from the Settings", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Places a call to the given number if the call permission is granted
    public void callPhoneNumber(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Without CALL_PHONE the method returns quietly and shows no prompt. The permission is
        // requested only from onCreate, through checkCallPermission.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        activity.startActivity(intent);
    }

    //CHECK AND REQUEST PERMISSION
    private void checkCallPermission() {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Asks once: requestCallPermission either requests the permission or shows the
            // settings dialog.
            requestCallPermission();
        }
    }

    // request permission
    private void requestCallPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CALL_PHONE)) {
            // User has denied access before
            alertPermission();
        } else {
            // When no earlier denial is recorded, the system prompt is shown, using the same
            // request code 98 that onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    98);
        }
    }

    // Alert if permission denied
    private void alertPermission() {
        // The positive button opens this app's details page in system settings, where the call
        // permission can be granted by hand. The negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.permission));
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                startActivityForResult(intent, 98);
            }
        });
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
