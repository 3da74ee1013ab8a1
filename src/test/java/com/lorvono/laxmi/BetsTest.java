/*
 * Robolectric tests of the seven bet screens. Each test signs in as demo with 1000 points and
 * opens MainActivity. It then reaches a game in one of two ways: through the home chooser, where
 * the market is picked from the spinner, or through a market row, which passes the market and
 * hides the spinner. It fills points fields and submits. submitAndCheck holds the shared contract:
 * one server bet per entry, in entry order, each with user id, market id 2, MILAN DAY, game,
 * digit, points and session open. The points must be debited with a matching history row, the
 * reply must quote the points taken and left, and the total must go back to 0.
 */
package com.lorvono.laxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvono.laxmi.fragments.*;

import java.time.Duration;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Data;

/** Placing bets on the seven bet screens (job 12) with the stand-in server's place_bet. */
public class BetsTest extends ServerTestBase {

    /**
     * Set by openHome, which every test reaches through fromHome or fromMarketRow before using the
     * other helpers.
     */
    private MainActivity activity;
    private Data.User user;

    /** Signs in as demo (1000 points), opens the main screen and waits for the markets. */
    private void openHome() {
        user = signIn("demo");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the market list has loaded all three markets the server offers, so a market
        // row or spinner entry can be chosen.
        waitFor("markets", () -> results() != null && results().getAdapter() != null
                && results().getAdapter().getItemCount() == 3);
        frames();
    }

    private RecyclerView results() {
        return activity.findViewById(R.id.recyclerview_results);
    }

    private void frames() {
        // Advances the main looper's clock by 100 ms, so delayed layout and dialog work due in
        // that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens a game from the home chooser sheet, then picks MILAN DAY (the open market). */
    private Fragment fromHome(int game) {
        openHome();
        // ll2 opens the game chooser dialog, and game is the id of a button inside that dialog.
        activity.findViewById(R.id.ll2).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(game).performClick();
        frames();
        ((Spinner) activity.findViewById(R.id.spinner_market)).setSelection(1);
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /** Opens a game from the MILAN DAY market row, which hands over its id. */
    private Fragment fromMarketRow(int game) {
        openHome();
        // Row 1 is MILAN DAY. Its click passes the market on, which is why the spinner is expected
        // to be hidden.
        results().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(game).performClick();
        frames();
        assertEquals(View.GONE, activity.findViewById(R.id.spinner_market).getVisibility());
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /** The points field of a row; the adapters give it the row's position as its id. */
    private EditText entry(View list, int position) {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The adapters use the row's position as the field's id, so the field is found by
        // searching within that row for its position.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(position);
    }

    /** The list of the patti tab at position, after moving the pager there. */
    private View tab(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Passing false switches pages without animation, so the page's fragment and view exist
        // after frames.
        pager.setCurrentItem(position, false);
        frames();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.tv_total)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private SweetAlertDialog submit() {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_submit).performClick();
        // The reply dialog arrives only after the request finishes, so the wait is for the latest
        // dialog to change.
        waitFor("reply", () -> ShadowDialog.getLatestDialog() != before);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Submits and checks the bets recorded for demo on MILAN DAY, the points taken and the reset form. */
    private void submitAndCheck(String game, String... digitPoints) {
        SweetAlertDialog reply = submit();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, reply.getAlerType());
        int taken = 0;
        // Expects exactly one stored bet per digit and points pair. For example, "7", "20" means
        // one bet of 20 points on 7.
        assertEquals(digitPoints.length / 2, server.data.bets.size());
        for (int i = 0; i < digitPoints.length; i += 2) {
            Map<String, String> bet = server.data.bets.get(i / 2);
            // For Single with "7", "20", the line reads the user id, then "2 MILAN DAY Single 7 20
            // open".
            assertEquals(user.id + " 2 MILAN DAY " + game + " " + digitPoints[i] + " " + digitPoints[i + 1] + " open",
                    bet.get("user_id") + " " + bet.get("bazar_id") + " " + bet.get("bazar") + " " + bet.get("game")
                            + " " + bet.get("digit") + " " + bet.get("points") + " " + bet.get("session"));
            taken += Integer.parseInt(digitPoints[i + 1]);
        }
        // Every test starts demo at 1000 points, so the balance left is 1000 minus the sum of all
        // points placed.
        assertEquals(1000 - taken, user.points);
        assertEquals("Bet placed: " + taken + " points. Points left: " + (1000 - taken), reply.getContentText());
        Map<String, String> move = server.data.pointHistory.get(server.data.pointHistory.size() - 1);
        assertEquals("debit " + taken, move.get("action") + " " + move.get("point"));
        assertEquals("Total Point: 0", total());
    }

    @Test
    public void single_fromHome_countsOnlyTenOrMore() {
        fromHome(R.id.single);
        assertEquals("Single (10 : 95)", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        View screen = activity.findViewById(R.id.framelayout);
        // 5 is below the 10-point minimum, so it counts neither in the total nor in the bets; only
        // 20 on 7 is placed.
        entry(screen, 3).setText("5");
        entry(screen, 7).setText("20");
        assertEquals("Total Point: 20", total());
        submitAndCheck("Single", "7", "20");
        assertEquals("", entry(screen, 7).getText().toString());
    }

    @Test
    public void clearedAmount_countsAsNothingOnSingleAndTriplePatti() {
        fromHome(R.id.single);
        View screen = activity.findViewById(R.id.framelayout);
        entry(screen, 3).setText("45");
        entry(screen, 7).setText("20");
        // Emptying a field must remove its earlier 45 from the total; otherwise the total would
        // show 65.
        entry(screen, 3).setText("");
        assertEquals("Total Point: 20", total());
        submitAndCheck("Single", "7", "20");

        fromHome(R.id.tp);
        screen = activity.findViewById(R.id.framelayout);
        entry(screen, 0).setText("10");
        entry(screen, 1).setText("30");
        entry(screen, 1).setText("");
        // The triple patti screen handles a cleared field the same way: only the 10 on 000 counts.
        assertEquals("Total Point: 10", total());
    }

    @Test
    public void jodi_fromMarketRow() {
        fromMarketRow(R.id.jodi);
        // Jodi rows run from position 0 upward, so position 42 carries the jodi 42.
        entry(activity.findViewById(R.id.framelayout), 42).setText("50");
        assertEquals("Total Point: 50", total());
        submitAndCheck("Jodi", "42", "50");
    }

    @Test
    public void singlePatti_fromHome_totalOverTabs() {
        Fragment screen = fromHome(R.id.sp);
        assertTrue(screen instanceof FragmentSinglePatti);
        // Entries on separate patti tabs add up in one total: 30 on tab 0 and 20 on tab 2 make 50.
        entry(tab(0), 0).setText("30");
        entry(tab(2), 0).setText("20");
        assertEquals("Total Point: 50", total());
        // The third tab's entry is kept in GlobalClass, so it lasts while other tabs are shown.
        assertEquals(20, (int) ((GlobalClass) activity.getApplication()).getArr_single_frag3().get(0).get("points"));
        // Returning to tab 0 keeps its typed value.
        assertEquals("30", entry(tab(0), 0).getText().toString());
        submitAndCheck("Single Patti", "128", "30", "120", "20");
        // A successful submit clears the GlobalClass selections.
        assertNull(((GlobalClass) activity.getApplication()).getArr_single_frag1());
    }

    @Test
    public void doublePatti_fromMarketRow() {
        fromMarketRow(R.id.dp);
        // The tenth tab's eighth row is the patti 118.
        entry(tab(9), 7).setText("40");
        assertEquals("Total Point: 40", total());
        submitAndCheck("Double Patti", "118", "40");
    }

    @Test
    public void triplePatti_fromHome() {
        fromHome(R.id.tp);
        entry(activity.findViewById(R.id.framelayout), 0).setText("10");
        submitAndCheck("Triple Patti", "000", "10");
    }

    @Test
    public void halfSangam_fromMarketRow_addsValidPairs() {
        fromMarketRow(R.id.hs);
        type(R.id.edt_open, "5");
        // "132" is refused as a patti, and no row is added. With "123", the row shows the open
        // digit and the close patti joined by a dash.
        type(R.id.edt_close, "132");
        type(R.id.edt_points, "25");
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("Enter a valid patti", ((EditText) activity.findViewById(R.id.edt_close)).getError().toString());
        type(R.id.edt_close, "123");
        activity.findViewById(R.id.btn_add).performClick();
        frames();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text);
        assertEquals("5-123", row.getText().toString());
        assertEquals("Total Point: 25", total());
        submitAndCheck("Half Sangam", "5-123", "25");
        // After a successful submit, the list of added sangams is emptied.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void fullSangam_fromHome() {
        fromHome(R.id.fs);
        type(R.id.edt_open, "190");
        type(R.id.edt_close, "456");
        type(R.id.edt_points, "60");
        activity.findViewById(R.id.btn_add).performClick();
        // Full sangam joins the open and close pattis with a dash, giving "190-456".
        submitAndCheck("Full Sangam", "190-456", "60");
    }

    @Test
    public void reset_clearsFormAndGlobalSelections() {
        fromHome(R.id.dp);
        EditText field = entry(tab(0), 0);
        field.setText("40");
        // Typing on a double patti tab records one selection in GlobalClass immediately.
        assertEquals(1, ((GlobalClass) activity.getApplication()).getArr_double_frag1().size());
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals("", field.getText().toString());
        assertNull(((GlobalClass) activity.getApplication()).getArr_double_frag1());
        assertEquals("Total Point: 0", total());
        // Nothing of 10 points or more is left to place.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter at least 10 points",
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // The refusal is made on the device: no place_bet request reaches the server.
        assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.contains("place_bet")));
    }

    @Test
    public void refused_whenPointsDoNotCoverOrMarketIsClosed() {
        fromHome(R.id.single);
        View screen = activity.findViewById(R.id.framelayout);
        entry(screen, 1).setText("600");
        entry(screen, 2).setText("500");
        SweetAlertDialog reply = submit();
        assertEquals(SweetAlertDialog.ERROR_TYPE, reply.getAlerType());
        // 600 plus 500 is 1100, more than demo's 1000, so the server refuses the whole submission
        // and places nothing.
        assertEquals("You have 1000 points, not enough for bets of 1100 points", reply.getContentText());
        // KALYAN has both results declared.
        ((Spinner) activity.findViewById(R.id.spinner_market)).setSelection(0);
        entry(screen, 2).setText("50");
        assertEquals("Betting is closed for KALYAN", submit().getContentText());
        // The first field still holds 600 and the second now holds 50, so the total is 650:
        // neither refused submit cleared the form.
        assertEquals("Total Point: 650", total());
        assertTrue(server.data.bets.isEmpty());
        assertEquals(1000, user.points);
    }
}
