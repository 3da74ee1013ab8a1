/*
 * Exercises the main and locha home activities against the stub server: drawer rows, the
 * bottom-sheet market chooser, home widgets, the results list, profile, push handling, log out and
 * the banner. Activities are built with Robolectric and kept in activity so the helpers find views
 * and fragments on whichever screen is current. Most tests start with openMain, which signs in and
 * waits until the results list holds three markets, the sign that the home_screen reply was
 * applied. Drawer rows are clicked by binding a fresh view holder, and requests are counted by
 * host to tell which backend served the home data.
 */
package com.lorvono.laxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorvono.laxmi.adapter.NavigationAdapter;
import com.lorvono.laxmi.adapter.ResultAdapter;
import com.lorvono.laxmi.fcm.MyFirebaseMessagingService;
import com.lorvono.laxmi.fragments.*;
import com.lorvono.laxmi.locha.FragmentHomeNew;
import com.lorvono.laxmi.locha.MainActivityNew;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import stubserver.GameServer;

/** Main screen, home, market chooser, profile, log out, locha home and banner (jobs 9-11, 25, 26, 29, 31). */
public class MainScreenTest extends ServerTestBase {

    /**
     * Application shared with the activities; preferences are written and read through it to set
     * up and check state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreference prefs = new SharedPreference();
    /**
     * Current screen; open replaces it, so helpers always act on the most recently built activity.
     */
    private AppCompatActivity activity;

    private <T extends AppCompatActivity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        activity = a;
        return a;
    }

    private MainActivity openMain() {
        signIn("demo");
        MainActivity a = open(MainActivity.class, null);
        waitForResults();
        return a;
    }

    private RecyclerView results() {
        return activity.findViewById(R.id.recyclerview_results);
    }

    /**
     * Checks for null first because the results list and its adapter do not exist until the home
     * fragment has inflated and loaded; three rows means the home reply arrived.
     */
    private void waitForResults() {
        waitFor("market results", () -> results() != null && results().getAdapter() != null
                && results().getAdapter().getItemCount() == 3);
        frames(50);
    }

    private void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs idle first so pending fragment transactions commit before framelayout is queried.
     */
    private Fragment shown() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * popBackStackImmediate returns to the previous fragment at once; the idle lets that
     * fragment's views settle.
     */
    private void back() {
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    /**
     * Takes the latest dialog to be the chooser sheet; the cast fails if some other dialog came
     * last.
     */
    private BottomSheetDialog sheet() {
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Creates and binds a holder for position straight on the adapter, so any row can be clicked
     * without opening or scrolling the drawer.
     */
    private void clickNavRow(int position) {
        RecyclerView nav = activity.findViewById(R.id.recyclerview_nav);
        NavigationAdapter adapter = (NavigationAdapter) nav.getAdapter();
        NavigationAdapter.ViewHolder holder = adapter.createViewHolder(nav, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.tv_nav_item).performClick();
        idle();
    }

    /**
     * Counts GET requests to host's home_screen path; host includes the API prefix, which tells
     * the two backends apart.
     */
    private int homeScreenCalls(String host) {
        int n = 0;
        for (String r : server.requests) if (r.startsWith("GET " + host + "/home_screen")) n++;
        return n;
    }

    @Test
    public void job9_mainScreen_clockDrawerRowsAndPushOpening() {
        openMain();
        assertTrue(shown() instanceof FragmentHome);
        TextView clock = activity.findViewById(R.id.tvTitle);
        String time = clock.getText().toString();
        // The title shows a clock as hh:mm:ss; after a simulated second it must differ, proving it
        // ticks.
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        frames(1000);
        assertNotEquals(time, clock.getText().toString());

        RecyclerView nav = activity.findViewById(R.id.recyclerview_nav);
        // Fourteen rows; row 13 is log out, covered in job25.
        assertEquals(14, nav.getAdapter().getItemCount());
        // Row 1 opens the chooser sheet and row 5 starts HowToPlay as an activity, which is why
        // both are null in screens and skipped there.
        clickNavRow(1);
        assertTrue(sheet().isShowing());
        sheet().findViewById(R.id.jodi).performClick();
        assertTrue(shown() instanceof FragmentJodi);
        clickNavRow(5);
        assertEquals(HowToPlay.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Class<?>[] screens = {FragmentHome.class, null, FragmentJodiChart.class, FragmentPanelChart.class,
                FragmentHistory.class, null, FragmentRates.class, FragmentPointHistory.class,
                FragmentRequestFund.class, FragmentRules_Regulation.class, FragmentShare.class,
                FragmentOffer.class, FragmentNoti.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) continue;
            clickNavRow(row);
            assertEquals("row " + row, screens[row], shown().getClass());
        }
        click(R.id.tv_forum);
        assertTrue(shown() instanceof FragmentExpertForum);
        click(R.id.tv_wheel);
        assertTrue(shown() instanceof Fragment_Spinner);

        // A new MainActivity started with from=noti must land on notices instead of home.
        open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "noti"));
        assertTrue(shown() instanceof FragmentNoti);
    }

    /** The row at position of the list shown, once loaded and scrolled into view. */
    private View listRow(int position) {
        // Waits for more than position rows so the holder lookup below cannot miss.
        waitFor("list rows", () -> ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > position);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        frames(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void drawerRowsOpenTheirScreensFromBetStarlineAndForumScreens() {
        openMain();
        // Read by index: the game picked from the sheet, the drawer row then tapped from that
        // game's screen, and the fragment expected; row -1 means the profile icon.
        int[] games = {R.id.jodi, R.id.sp, R.id.dp, R.id.sl, R.id.sl, R.id.sl};
        int[] rows = {2, 3, 4, 10, 12, -1};
        Class<?>[] screens = {FragmentJodiChart.class, FragmentPanelChart.class, FragmentHistory.class,
                FragmentShare.class, FragmentNoti.class, FragmentProfile.class};
        for (int i = 0; i < games.length; i++) {
            clickNavRow(1);
            sheet().findViewById(games[i]).performClick();
            if (i >= 4) {
                // an open starline time, then its single (row 0) or double patti (row 2) game
                listRow(2).performClick();
                idle();
                listRow(i == 4 ? 0 : 2).findViewById(R.id.tv_game).performClick();
            }
            if (rows[i] < 0) click(R.id.img_profile);
            else clickNavRow(rows[i]);
            assertEquals("row " + rows[i], screens[i], shown().getClass());
        }
        // Drawer rows must also work from the profile and forum screens.
        click(R.id.img_profile);
        clickNavRow(9);
        assertTrue(shown() instanceof FragmentRules_Regulation);
        click(R.id.tv_forum);
        clickNavRow(7);
        assertTrue(shown() instanceof FragmentPointHistory);
        waitFor("point history", () -> activity.findViewById(R.id.img_loader).getVisibility() == View.GONE);
        // Tapping the point history row while it is shown must not add another back stack entry.
        int stacked = activity.getSupportFragmentManager().getBackStackEntryCount();
        clickNavRow(7);
        assertEquals(stacked, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void job10_home_loadsAndOpensItsScreens() {
        // Saved before home loads so tv_phone shows it and the dial intent uses it.
        prefs.save(app, SharedPreference.PREFS_mobile, "9000000099");
        openMain();
        GlobalClass global = (GlobalClass) app;
        // The home reply fills the single and full titles as a game name followed by two numbers
        // in brackets.
        assertEquals("Single (10 : 95)", prefs.getValue(app, SharedPreference.PREFS_single_title));
        assertEquals("Full Sangam (10 : 100000)", prefs.getValue(app, SharedPreference.PREFS_full_title));
        assertEquals(7, global.getArr_rates_home().size());
        assertEquals("Single Patti", global.getArr_rates().get(1).get("game"));
        RecyclerView starline = activity.findViewById(R.id.recyclerview_starline_results);
        assertEquals(3, starline.getAdapter().getItemCount());
        TextView first = starline.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_result);
        assertEquals("5 - 230", first.getText().toString());

        click(R.id.card1);
        // card1 reveals the notice panel, whose WebView holds the notice HTML; play_icon then
        // reads it through TextToSpeech.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_notice).getVisibility());
        WebView notice = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(notice).getLastLoadDataWithBaseURL().data.contains("Welcome"));
        click(R.id.play_icon);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("Welcome!"));

        // CALL_PHONE is granted first so tapping the number starts a tel: intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        TextView phone = activity.findViewById(R.id.tv_phone);
        assertEquals("9000000099", phone.getText().toString());
        click(R.id.tv_phone);
        assertEquals("tel:9000000099", shadowOf(activity).getNextStartedActivity().getDataString());

        click(R.id.refresh);
        // Refresh must send a second home_screen request to the main host.
        waitFor("second home_screen", () -> homeScreenCalls("api.server.example/NewApi") == 2);

        click(R.id.card_starline);
        assertTrue(shown() instanceof FragmentStarline);
        back();
        // Waits for the home list again after going back so the chooser acts on a loaded home.
        waitForResults();
        // Starline needs the loaded games; the other screens open at once.
        int[] options = {R.id.sl, R.id.single, R.id.jodi, R.id.sp, R.id.dp, R.id.tp, R.id.hs, R.id.fs};
        Class<?>[] screens = {FragmentStarline.class, FragmentSingle.class, FragmentJodi.class,
                FragmentSinglePatti.class, FragmentDoublePatti.class, FragmentTripplePatti.class,
                FragmentHalfSangam.class, FragmentFullSangam.class};
        // Each option must open its fragment and close the sheet; back returns home for the next
        // option.
        for (int i = 0; i < options.length; i++) {
            click(R.id.ll2);
            BottomSheetDialog sheet = sheet();
            sheet.findViewById(options[i]).performClick();
            assertEquals(screens[i], shown().getClass());
            assertTrue("sheet closes", !sheet.isShowing());
            back();
        }
        click(R.id.glb);
        assertTrue(shown() instanceof FragmentRates);
        back();
        click(R.id.ll22);
        assertTrue(shown() instanceof FragmentShare);
    }

    /**
     * Fresh controllers for the main and locha homes, so a test runs the same steps on each.
     */
    private ActivityController<?>[] bothHomes() {
        return new ActivityController<?>[]{Robolectric.buildActivity(MainActivity.class), Robolectric.buildActivity(MainActivityNew.class)};
    }

    @Test
    public void homes_readTheNoticeAloudAfterTheAppReturns() {
        signIn("demo");
        for (ActivityController<?> c : bothHomes()) {
            activity = (AppCompatActivity) c.setup().get();
            waitForResults();
            // A full pause, stop, restart and resume must leave the TextToSpeech engine alive and
            // able to speak the notice.
            c.pause().stop().restart().start().resume();
            click(R.id.play_icon);
            ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            assertFalse(tts.isShutdown());
            assertTrue(tts.getLastSpokenText().startsWith("Welcome!"));
        }
    }

    @Test
    public void homes_surviveAnErrorStatusAMissingNoticeAndAServerError() throws Exception {
        signIn("demo");
        // Seven games named Game 0 to Game 6 with no rates, plus empty bazar and starline lists,
        // make a reply with no notice.
        JSONArray games = new JSONArray();
        for (int i = 0; i < 7; i++) games.put(new JSONObject().put("game", "Game " + i));
        JSONObject noNotice = GameServer.reply("1", "success").put("home_screen", new JSONObject()
                .put("today_time", "2026-12-16 10:00:00").put("bazar", new JSONArray())
                .put("starline_result", new JSONArray()).put("game", games));
        // Matched by index with bothHomes: the main home uses the first path, the locha home the
        // second.
        String[] paths = {"api.server.example/NewApi/home_screen", "api.example/GameApi/home_screen"};
        ActivityController<?>[] homes = bothHomes();
        for (int i = 0; i < homes.length; i++) {
            // Status 0 with a message is an error reply; the loader must still hide.
            server.route(paths[i], call -> GameServer.reply("0", "Please sign in again"));
            activity = (AppCompatActivity) homes[i].setup().get();
            View loader = activity.findViewById(R.id.img_loader);
            waitFor("error status", () -> loader.getVisibility() == View.GONE);

            // Clearing the title first makes the wait below prove a fresh write; the missing rate
            // fields leave ( : ) in it.
            prefs.save(app, SharedPreference.PREFS_single_title, "");
            server.route(paths[i], call -> noNotice);
            click(R.id.refresh);
            waitFor("games", () -> "Game 0 ( : )".equals(prefs.getValue(app, SharedPreference.PREFS_single_title)));

            server.route(paths[i], call -> {
                throw new IllegalStateException("down");
            });
            click(R.id.refresh);
            // The loader shows at once on refresh and must hide again after the thrown server
            // error.
            assertEquals(View.VISIBLE, loader.getVisibility());
            waitFor("server error", () -> loader.getVisibility() == View.GONE);
        }
    }

    @Test
    public void job11_marketRow_opensBetTypesWithItsId() {
        openMain();
        results().findViewHolderForAdapterPosition(1).itemView.performClick();
        sheet().findViewById(R.id.single).performClick();
        Fragment single = shown();
        assertTrue(single instanceof FragmentSingle);
        // Tapping row 1 must pass that market's id, 2, in the fragment arguments.
        assertEquals("2", single.getArguments().getString("id"));
    }

    @Test
    public void lockedMarketAndLochaUserTap_openNothing() {
        openMain();
        // Remembered so the end can show that no tap opened a sheet.
        Dialog before = ShadowDialog.getLatestDialog();
        // KALYAN (both sides declared) and RAJDHANI NIGHT (disabled) are locked.
        for (int row : new int[]{0, 2}) {
            View item = results().findViewHolderForAdapterPosition(row).itemView;
            ImageView lock = item.findViewById(R.id.play_icon);
            // Locked rows show the locked drawable, and tapping them opens nothing.
            assertEquals(R.drawable.locked, shadowOf(lock.getDrawable()).getCreatedFromResId());
            item.performClick();
            idle();
        }
        // A row view reused from a locked market shows the play icon again.
        ResultAdapter.ViewHolder reused = (ResultAdapter.ViewHolder) results().findViewHolderForAdapterPosition(0);
        ((ResultAdapter) results().getAdapter()).onBindViewHolder(reused, 1);
        ImageView icon = reused.itemView.findViewById(R.id.play_icon);
        assertEquals(R.drawable.playicon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // With islocha set to yes, the open market keeps its play icon, yet a tap still opens no
        // chooser.
        prefs.save(app, SharedPreference.PREFS_islocha, "yes");
        View open = results().findViewHolderForAdapterPosition(1).itemView;
        ImageView play = open.findViewById(R.id.play_icon);
        assertEquals(R.drawable.playicon, shadowOf(play.getDrawable()).getCreatedFromResId());
        open.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void job25_logout_signsOutClearsAndRestarts() {
        // Signs in a Google account first so log out can be seen to clear it.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("id", "g-1").putExtra("email", "d@x.example"));
        openMain();
        // Row 13 logs out: the Google account and login status are cleared, the splash starts with
        // CLEAR_TASK, and this activity finishes.
        clickNavRow(13);
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertNull(prefs.getValue(app, SharedPreference.PREFS_LOGIN_STATUS));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job26_profile_showsDetailsAndSwitchesPushes() {
        openMain();
        click(R.id.img_profile);
        assertTrue(shown() instanceof FragmentProfile);
        assertEquals("Demo Player", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("9000000001", ((TextView) activity.findViewById(R.id.tv_mobile)).getText().toString());
        // The notification switch starts checked; one click turns it off and stores OFF.
        View results = activity.findViewById(R.id.switch_notification);
        assertTrue(((android.widget.Checkable) results).isChecked());
        results.performClick();
        assertEquals("OFF", prefs.getValue(app, SharedPreference.PREFS_notification));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications OFF, a market result push posts nothing, while a starline result push
        // still posts one notification.
        push("Result Uploaded", "{\"bazar\":\"KALYAN\",\"open_stat\":\"1\",\"open_digit\":\"123\",\"open_result\":\"6\","
                + "\"close_stat\":\"0\",\"close_result\":\"\",\"close_digit\":\"\"}");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        push("Starline Result", "{\"service_time\":\"10:00:00\",\"service_digit\":\"5\",\"service_result\":\"230\"}");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    private void push(String message, String body) {
        // Builds the messaging intent with type, message and body extras and delivers it to the
        // service through startCommand.
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", "Result")
                .putExtra("message", message).putExtra("body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void job29_lochaUser_landsOnLochaHomeFromItsHost() {
        signIn("locha");
        // The locha sign-in plus islocha yes make MainActivityNew load its home from the second
        // host only, once.
        prefs.save(app, SharedPreference.PREFS_islocha, "yes");
        open(MainActivityNew.class, null);
        waitForResults();
        assertTrue(shown() instanceof FragmentHomeNew);
        assertEquals(1, homeScreenCalls("api.example/GameApi"));
        assertEquals(0, homeScreenCalls("api.server.example/NewApi"));
        assertEquals("Single (10 : 95)", prefs.getValue(app, SharedPreference.PREFS_single_title));
    }

    @Test
    public void job31_bannerShowsThreePages() {
        openMain();
        PresentationViewPager banner = activity.findViewById(R.id.banner);
        // Three pages; after moving to page 1 without animation, the pager's children, the current
        // page and one on each side, must show all three banner images.
        assertEquals(3, banner.getAdapter().getCount());
        banner.setCurrentItem(1, false);
        frames(50);
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            shown.add(shadowOf(((ImageView) banner.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Set.of(R.mipmap.gbanner1, R.mipmap.gbanner2, R.mipmap.gbanner3), shown);
    }
}
