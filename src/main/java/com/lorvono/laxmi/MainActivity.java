/*
 * Hosts the signed-in screens. onCreate wires the drawer toggle, two shortcut buttons, the banner
 * pager and the drawer list. On first creation it puts FragmentNoti or homeFragment() into
 * R.id.framelayout, and replaceFrag swaps in later screens. showClock stands apart: it parses a
 * server time once, then reschedules a Runnable on the view every second, keeping that Runnable on
 * the view so a later call can cancel it.
 */
package com.lorvono.laxmi;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.adapter.NavigationAdapter;
import com.lorvono.laxmi.adapter.ViewpagerAdapterBanner;
import com.lorvono.laxmi.fragments.FragmentExpertForum;
import com.lorvono.laxmi.fragments.FragmentHome;
import com.lorvono.laxmi.fragments.FragmentNoti;
import com.lorvono.laxmi.fragments.Fragment_Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The signed-in screen: toolbar with the server clock, the drawer menu and the content frame
 * R.id.framelayout that every fragment replaces. Opened from a push with "from"="noti" it shows
 * the notifications first.
 */
public class MainActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    GlobalClass globalState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        globalState = (GlobalClass) getApplicationContext();

        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toggle makes the toolbar's navigation icon the drawer button; syncState matches the
        // icon to whether the drawer is already open, as after a restore.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        findViewById(R.id.tv_forum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFrag(new FragmentExpertForum());
            }
        });
        findViewById(R.id.tv_wheel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFrag(new Fragment_Spinner());
            }
        });

        PresentationViewPager bannerPager = findViewById(R.id.banner);
        bannerPager.setAdapter(new ViewpagerAdapterBanner(this));

        // Order matters: NavigationAdapter picks icon and screen by row position.
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("Home", "Play", "Jodi Chart", "Panel Chart",
                "History", "How to Play", "Rates", "Point History", "Request Fund", "Rules & Regulations",
                "Share", "Offers", "Notifications", "Logout"));
        ImageView profileButton = findViewById(R.id.img_profile);
        RecyclerView navList = findViewById(R.id.recyclerview_nav);
        navList.setLayoutManager(new LinearLayoutManager(this));
        navList.setAdapter(new NavigationAdapter(this, titles, drawerLayout, profileButton));

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // shown fragment itself, and replacing it here would throw away the user's current screen.
        if (savedInstanceState == null) {
            // Calling equals on the literal lets a missing extra (null) fall through to the home
            // screen.
            Fragment first = "noti".equals(getIntent().getStringExtra("from")) ? new FragmentNoti() : homeFragment();
            // This is not added to the back stack, so Back from this first screen leaves the
            // activity instead of showing an empty frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, first, "home").commit();
        }
    }

    /** The first screen shown; MainActivityNew shows its own home. */
    protected Fragment homeFragment() {
        return new FragmentHome();
    }

    private void replaceFrag(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayout, fragment, "home");
        // Every screen opened here goes on the back stack, so Back pops it and brings back the one
        // it replaced.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Shows the server time ("HH:mm:ss") in the view and moves it on each second. Uses no activity
     * state, so it works on an instance made with new. A later call replaces the earlier ticker of
     * that view.
     */
    public void showClock(final TextView view, String time) {
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        final long serverTime;
        try {
            // Parsing "HH:mm:ss" yields that time of day on the epoch date, and formatting with
            // the same format gives the time of day back. A null time ends in the caught
            // NullPointerException, and no clock is shown.
            serverTime = format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return;
        }
        // elapsedRealtime is monotonic, so changing the phone's clock does not move the shown
        // server time.
        final long start = SystemClock.elapsedRealtime();
        // The running ticker is kept as a view tag under R.id.tvTitle. Removing its callbacks
        // stops the earlier clock, so two never write to one view.
        Runnable old = (Runnable) view.getTag(R.id.tvTitle);
        if (old != null) {
            view.removeCallbacks(old);
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.elapsedRealtime() - start;
                // Elapsed time is cut to whole seconds: after 2350 ms the view shows the server
                // time plus 2 s.
                view.setText(format.format(new Date(serverTime + elapsed / 1000 * 1000)));
                // The delay lands the next tick on the next whole second since start: at 2350 ms
                // it waits 650 ms.
                view.postDelayed(this, 1000 - elapsed % 1000);
            }
        };
        view.setTag(R.id.tvTitle, tick);
        tick.run();
    }
}
