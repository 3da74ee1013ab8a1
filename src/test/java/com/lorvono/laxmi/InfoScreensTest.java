/*
 * Drives MainActivity through its navigation drawer against the stub server and checks the
 * information screens each row opens: market charts with paged loading, bet and point history,
 * rates, fund requests, rules, share, offers and notices. Each test signs in, builds the activity,
 * waits until seven home rates arrive, then taps a drawer row and inspects the fragment placed in
 * the framelayout. Requests the app sent are read back from server.requests by path substring, so
 * paging offsets and call counts can be asserted. The main looper is advanced in 50 ms steps after
 * every tap or scroll so fragment transactions, adapter binds and replies land before the next
 * assertion.
 */
package com.lorvono.laxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvono.laxmi.activity.JodiChartBazar;
import com.lorvono.laxmi.activity.PanelChartBazar;
import com.lorvono.laxmi.fragments.FragmentRequestFund;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Data;

/** Charts, bet history, how to play, rates, point history, funds, rules, share, offers, notices (jobs 14-24). */
public class InfoScreensTest extends ServerTestBase {

    /**
     * Set by openMain and used by every helper, so each test must call openMain before touching
     * the drawer or any screen.
     */
    private Activity activity;
    /**
     * Signed-in user returned by signIn; tests add rows under its id and read its points balance
     * after a fund request.
     */
    private Data.User user;

    /**
     * Waits for exactly seven home rates in GlobalClass, the sign that the home reply was applied;
     * tapping rows earlier would race the first load.
     */
    private void openMain() {
        user = signIn("demo");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("home rates", () -> ((GlobalClass) activity.getApplication()).getArr_rates_home().size() == 7);
    }

    /** Opens the drawer and taps the row's title, as a user does. */
    private void tapDrawerRow(int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, so one frame step is enough for its rows to be laid
        // out.
        RecyclerView nav = activity.findViewById(R.id.recyclerview_nav);
        // Scrolling first gives rows below the fold a view holder;
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        nav.scrollToPosition(position);
        frames();
        nav.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_nav_item).performClick();
        // This frame step lets the fragment transaction or activity start caused by the click run
        // before the caller looks.
        frames();
    }

    /**
     * Advances the main looper clock by 50 ms, running tasks posted or delayed within that window.
     */
    private void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Returns the view of the fragment in R.id.framelayout; if none is there the call throws,
     * which shows the row opened nothing.
     */
    private View shown() {
        Fragment f = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.framelayout);
        return f.getView();
    }

    /**
     * Waits for the adapter to report exactly rows items, so a list that loads more or fewer fails
     * the wait instead of passing, then lets layout run.
     */
    private RecyclerView list(View root, int id, int rows) {
        RecyclerView rv = root.findViewById(id);
        waitFor(rows + " rows", () -> rv.getAdapter().getItemCount() == rows);
        frames();
        return rv;
    }

    /**
     * Scrolls the row into view before reading, because off-screen positions have no view holder.
     */
    private String text(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        frames();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Counts recorded requests containing path; used to prove a list stops asking after a short
     * page.
     */
    private int calls(String path) {
        int n = 0;
        for (String r : server.requests) if (r.contains(path)) n++;
        return n;
    }

    /**
     * Returns the latest matching request, or null when none was made; paging checks read its
     * offset and bazar_id values.
     */
    private String lastCall(String path) {
        String last = null;
        for (String r : server.requests) if (r.contains(path)) last = r;
        return last;
    }

    /** Taps a market row of the chart list and starts the chart screen it asks for. */
    private <T extends Activity> T openChart(int listId, int row, Class<T> screen) {
        // Chart lists hold three markets; the tapped row must start screen, and its Intent builds
        // that activity so the chart gets the same extras.
        RecyclerView markets = list(shown(), listId, 3);
        markets.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void scrollToEnd(RecyclerView rv) {
        // A very large scroll reaches the last row whatever the row heights, which is what makes
        // the list ask for its next page.
        rv.scrollBy(0, 1000000);
        frames();
    }

    @Test
    public void job14_jodiChart_pagesUntilAShortPage() {
        openMain();
        tapDrawerRow(2);
        JodiChartBazar chart = openChart(R.id.recyclerview_panel, 0, JodiChartBazar.class);
        assertEquals("KALYAN", ((TextView) chart.findViewById(R.id.tv_single_title)).getText().toString());
        RecyclerView rv = list(chart.getWindow().getDecorView(), R.id.recyclerview_chart, 300);
        // The first page must be for bazar_id=1, the first market, starting at offset=0.
        assertTrue(lastCall("jodi_chart"), lastCall("jodi_chart").matches(".*bazar_id=1.*") && lastCall("jodi_chart").contains("offset=0"));
        // The next page starts after the 300 rows held; 70 past days and today's 67 make a short page.
        scrollToEnd(rv);
        // 371 = 300 held + 71 new rows; that page is shorter than the first, so paging should end.
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 371);
        assertTrue(lastCall("jodi_chart"), lastCall("jodi_chart").contains("offset=300"));
        assertEquals("67", text(rv, 370, R.id.tv_date));
        scrollToEnd(rv);
        waitFor("idle", () -> true);
        // The second scroll after the short page must not send a third request.
        assertEquals(2, calls("jodi_chart"));
    }

    @Test
    public void job15_panelChart_showsRowsAndAsksFromRowsHeld() {
        openMain();
        tapDrawerRow(3);
        PanelChartBazar chart = openChart(R.id.recyclerview_panel, 1, PanelChartBazar.class);
        assertEquals("MILAN DAY", ((TextView) chart.findViewById(R.id.tv_single_title)).getText().toString());
        // The panel chart's first page holds 30 rows; its date reads as two digits, a month word
        // and a four-digit year.
        RecyclerView rv = list(chart.getWindow().getDecorView(), R.id.recyclerview_chart, 30);
        assertTrue(text(rv, 0, R.id.tv_date).matches("\\d\\d \\w+, \\d{4}"));
        String open = text(rv, 0, R.id.tv_mon), jodi = text(rv, 0, R.id.tv_tue), close = text(rv, 0, R.id.tv_wed);
        // Row 0's first three day columns must hold three digits, two digits and three digits.
        assertTrue(open + jodi + close, open.matches("\\d{3}") && jodi.matches("\\d\\d") && close.matches("\\d{3}"));
        scrollToEnd(rv);
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 60);
        // The second request starts at offset=30, the rows held, and keeps bazar_id=2 from the
        // second market tapped.
        assertTrue(lastCall("panel_chart"), lastCall("panel_chart").contains("offset=30") && lastCall("panel_chart").contains("bazar_id=2"));
    }

    @Test
    public void job16_betHistory_listsTheUsersBetsNewestFirst() {
        openMain();
        // Holds the lock on server.data while adding rows so the stub server does not see a
        // half-filled list.
        synchronized (server.data) {
            server.data.bets.add(Data.row("id", "1", "user_id", user.id, "bazar_id", "1", "bazar", "KALYAN", "game", "Single",
                    "digit", "5", "points", "20", "session", "Open", "created_date", "2024-05-01 10:00:00"));
            // This bet belongs to another user and must not be listed, leaving two rows.
            server.data.bets.add(Data.row("id", "2", "user_id", "other", "bazar_id", "1", "bazar", "KALYAN", "game", "Jodi",
                    "digit", "11", "points", "90", "session", "Open", "created_date", "2024-05-01 11:00:00"));
            server.data.bets.add(Data.row("id", "3", "user_id", user.id, "bazar_id", "2", "bazar", "MILAN DAY", "game", "Jodi",
                    "digit", "45", "points", "30", "session", "", "created_date", "2024-05-02 09:00:00"));
        }
        tapDrawerRow(4);
        // Bet 3 comes first for its later created_date; its empty session leaves the bazar name
        // bare, while bet 1 adds its session in brackets.
        RecyclerView rv = list(shown(), R.id.recyclerview, 2);
        assertEquals("MILAN DAY", text(rv, 0, R.id.tv_bazar));
        assertEquals("Digit : 45", text(rv, 0, R.id.tv_digit));
        assertEquals("KALYAN (Open)", text(rv, 1, R.id.tv_bazar));
        assertEquals("Points : 20", text(rv, 1, R.id.tv_points));
    }

    @Test
    public void job17_howToPlay_opensWithTheVideo() {
        openMain();
        tapDrawerRow(5);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HowToPlay screen = Robolectric.buildActivity(HowToPlay.class, intent).setup().get();
        VideoView video = screen.findViewById(R.id.videoView);
        assertEquals("https://service.example/backend/how2play.mp4", shadowOf(video).getVideoPath());
        // The video must be both set and visible once the activity is set up.
        assertTrue(video.isShown());
    }

    @Test
    public void job18_rates_listEveryGame_evenAfterPointHistory() {
        openMain();
        tapDrawerRow(7); // point history once took the rates screen's id, so rates then did not open
        tapDrawerRow(6);
        // Seven rows, the same count of rates openMain waited for, with Single first and Full
        // Sangam last.
        RecyclerView rv = list(shown(), R.id.recyclerview, 7);
        assertEquals("Single", text(rv, 0, R.id.tv_game));
        assertEquals("10 ----> 95", text(rv, 0, R.id.tv_game_amount));
        assertEquals("Full Sangam", text(rv, 6, R.id.tv_game));
    }

    @Test
    public void job19_pointHistory_pagesOfTwentyUntilAShortPage() {
        openMain();
        synchronized (server.data) {
            // Adds 25 movements of 1 to 25 points noted Bonus 1 to Bonus 25; the newest, Bonus 25,
            // must be listed first.
            for (int i = 1; i <= 25; i++) server.data.movePoints(user, i, "Bonus " + i);
        }
        tapDrawerRow(7);
        RecyclerView rv = list(shown(), R.id.recyclerview, 20);
        assertEquals("Note : Bonus 25", text(rv, 0, R.id.tv_note));
        assertEquals("Action : credit", text(rv, 0, R.id.tv_action));
        assertTrue(lastCall("point_history").contains("offset=0"));
        scrollToEnd(rv);
        // 20 + 5 = 25; the five-row page is short, and the oldest entry, amount 1, ends up at
        // position 24.
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 25);
        assertTrue(lastCall("point_history"), lastCall("point_history").contains("offset=20"));
        assertEquals("Amount : 1", text(rv, 24, R.id.tv_amount));
        scrollToEnd(rv);
        waitFor("idle", () -> true);
        assertEquals(2, calls("point_history"));
    }

    @Test
    public void job20_requestFund_checksThePointsAndShowsInPointHistory() {
        openMain();
        tapDrawerRow(8);
        View screen = shown();
        EditText points = screen.findViewById(R.id.edt_points);
        // An empty field gets an error and no request is sent.
        screen.findViewById(R.id.btn_submit).performClick();
        assertNotNull(points.getError());
        assertEquals(0, calls("request_fund"));

        // 5000 is above the balance of 1000 implied by 800 remaining after 200, so the server
        // refuses with an Insufficient error dialog.
        points.setText("5000");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
        assertTrue(dialog.getContentText(), dialog.getContentText().contains("Insufficient"));
        // Dismissed so the next wait can tell a new dialog from this one.
        dialog.dismiss();

        points.setText("200");
        screen.findViewById(R.id.btn_submit).performClick();
        // A success dialog, a cleared field and the server balance falling from 1000 to 800
        // together show the request went through.
        waitFor("success", () -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        assertEquals("", points.getText().toString());
        assertEquals(800, user.points);

        // The debit must appear as the only point-history row.
        tapDrawerRow(7);
        RecyclerView rv = list(shown(), R.id.recyclerview, 1);
        assertEquals("Action : debit", text(rv, 0, R.id.tv_action));
        assertEquals("Amount : 200", text(rv, 0, R.id.tv_amount));
    }

    @Test
    public void job21_rules_showTheTermsPage() {
        openMain();
        tapDrawerRow(9);
        WebView web = shown().findViewById(R.id.webView);
        assertEquals(SharedPreference.TERMS_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void job22_share_sendsTheAppLinkThroughTheShareSheet() {
        openMain();
        tapDrawerRow(10);
        // Two passes: the first chooser comes from opening the screen, the second from tapping
        // btn_share at the end of the first pass.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, whose text must be
            // the app_link string.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(activity.getString(R.string.app_link), send.getStringExtra(Intent.EXTRA_TEXT));
            shown().findViewById(R.id.btn_share).performClick();
        }
    }

    @Test
    public void job23_offers_showEachOfferAsHtml() {
        openMain();
        tapDrawerRow(11);
        RecyclerView rv = list(shown(), R.id.recyclerview, 2);
        // Only row 0's WebView is checked; its HTML must reach loadDataWithBaseURL unchanged, as
        // text/html.
        WebView web = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.webView);
        // '%' and '#' stay as they are, with no URL decoding
        assertEquals("<h3>Double bonus</h3><p>Get 10% extra points on every fund added this week.</p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
    }

    @Test
    public void failedListRequests_hideTheLoader() {
        openMain();
        for (String path : new String[]{"games.example/NewApi/notification_list", "games.example/NewApi/offer",
                "games.example/NewApi/point_history", "games-api.example/NewApi/bet_history"}) {
            // Each of the four list endpoints throws, so the stub server fails those requests.
            server.route(path, call -> {
                throw new IllegalStateException("down");
            });
        }
        // Rows 12, 11, 7 and 4 open notices, offers, point history and bet history, the four
        // failed paths; each loader must still end GONE.
        for (int row : new int[]{12, 11, 7, 4}) {
            tapDrawerRow(row);
            waitFor("row " + row + " loader hidden", () -> shown().findViewById(R.id.img_loader).getVisibility() == View.GONE);
        }
    }

    @Test
    public void job24_notifications_listed_thenRequestFundStillOpens() {
        openMain();
        tapDrawerRow(12);
        // Three notices; row 0's title and row 1's comment check that both fields are bound.
        RecyclerView rv = list(shown(), R.id.recyclerview, 3);
        assertEquals("Result declared", text(rv, 0, R.id.tv_title));
        assertEquals("Markets stay closed on Sunday.", text(rv, 1, R.id.tv_comment));
        // Notifications once took request fund's id, so that row then did nothing.
        tapDrawerRow(8);
        assertTrue(((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.framelayout) instanceof FragmentRequestFund);
    }
}
