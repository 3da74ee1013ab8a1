/*
 * Tests the starline flow on MainActivity. openStarline signs in, waits for home's rates, taps the
 * starline card and waits for three times; every later helper then works on whatever fragment and
 * recyclerview the activity shows. openGame picks a time and then a game row. entry and enter fill
 * the points field beside a number, and total reads the running sum. Each test then checks the
 * dialog, the server's recorded bets and the user's points.
 */
package com.lorvono.laxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.adapter.StarlineAdapter;
import com.lorvono.laxmi.fragments.FragmentStarChooseGame;
import com.lorvono.laxmi.fragments.FragmentStarDoublePatti;
import com.lorvono.laxmi.fragments.FragmentStarSingle;
import com.lorvono.laxmi.fragments.FragmentStarSinglePatti;
import com.lorvono.laxmi.fragments.FragmentStarline;

import java.time.Duration;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Data;

/** Starline: times list, game choice and starline bets (job 13). */
public class StarlineTest extends ServerTestBase {

    /**
     * Set by openStarline; every other helper reads it, so openStarline must run first.
     */
    private MainActivity activity;

    /** Signs in, opens the main screen and taps home's starline card once the rates are loaded. */
    private Data.User openStarline(String user) {
        Data.User u = signIn(user);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GlobalClass global = (GlobalClass) RuntimeEnvironment.getApplication();
        // The card is tapped only after the application's rate list holds three entries, the count
        // this test expects.
        waitFor("home rates", () -> global.getArr_rates().size() == 3);
        activity.findViewById(R.id.card_starline).performClick();
        assertTrue(shown() instanceof FragmentStarline);
        // list() looks the recyclerview up again on each call, so after the card tap it finds the
        // starline list.
        waitFor("starline times", () -> list().getAdapter().getItemCount() == 3);
        idle();
        return u;
    }

    private Fragment shown() {
        // Idles first so a transaction started by the previous tap has been committed.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerview);
    }

    /** The row at position of the list shown, scrolled into view. */
    private View row(int position) {
        // Scrolling and then idling 50 ms lays the row out. Without this,
        // findViewHolderForAdapterPosition gives null for an off-screen row and itemView throws.
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the starline time at position, then the game at gameRow of the game choice. */
    private Fragment openGame(int position, int gameRow) {
        row(position).performClick();
        assertTrue(shown() instanceof FragmentStarChooseGame);
        row(gameRow).findViewById(R.id.tv_game).performClick();
        return shown();
    }

    /** The points field of the row showing number on the open bet screen. */
    private EditText entry(ViewGroup group, String number) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Searches depth-first. On the tv_num whose text equals number, the points field is
            // taken to be child 1 of the same parent, so the row layout must keep it there. The
            // method returns null when no row shows number, and enter then throws.
            if (v.getId() == R.id.tv_num && ((TextView) v).getText().toString().equals(number)) {
                return (EditText) group.getChildAt(1);
            }
            if (v instanceof ViewGroup) {
                EditText found = entry((ViewGroup) v, number);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void enter(String number, String points) {
        entry(activity.findViewById(R.id.framelayout), number).setText(points);
    }

    private String total() {
        return text(activity.findViewById(R.id.framelayout), R.id.tv_total);
    }

    private SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    @Test
    public void job13_starlineCard_time_game_betPlaced() {
        Data.User u = openStarline("demo");
        RecyclerView rates = activity.findViewById(R.id.recyclerview_rates);
        assertEquals(3, rates.getAdapter().getItemCount());
        assertEquals("11:00 PM", text(row(1), R.id.tv_time));

        Fragment screen = openGame(1, 1);
        assertTrue(screen instanceof FragmentStarSinglePatti);
        assertEquals("Starline 11:00 PM\nSingle Patti (10 : 1500)", text(screen.getView(), R.id.tv_title));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.spinner_market).getVisibility());
        enter("128", "20");
        // The 5 points for 137 count in neither the total nor the bets, as the asserts below show;
        // only the 20 on 128 is sent.
        enter("137", "5");
        assertEquals("Total Point: 20", total());
        activity.findViewById(R.id.btn_submit).performClick();

        waitFor("success dialog", () -> sweet() != null && sweet().getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        // The user starts with 1000 points, so a 20-point bet leaves 980.
        assertEquals("Bet placed: 20 points. Points left: 980", sweet().getContentText());
        assertEquals(1, server.data.bets.size());
        Map<String, String> bet = server.data.bets.get(0);
        // session is 23:00:00, the 24-hour form of the 11:00 PM time chosen at row 1.
        assertEquals(u.id + " 2 Starline Single Patti 128 20 23:00:00", bet.get("user_id") + " " + bet.get("bazar_id")
                + " " + bet.get("bazar") + " " + bet.get("game") + " " + bet.get("digit") + " " + bet.get("points")
                + " " + bet.get("session"));
        assertEquals(980, u.points);
        // A placed bet clears the entries, so the total drops back to 0.
        assertEquals("Total Point: 0", total());
    }

    @Test
    public void starlineRows_declaredShowsDigitsAndDoesNotOpen_toBeDeclaredOpensItsGames() {
        openStarline("demo");
        // Row 0 is a declared time: it shows its digits, hides the play icon and ignores taps.
        View declared = row(0);
        assertEquals("5 - 230", text(declared, R.id.tv_result));
        assertEquals(View.GONE, declared.findViewById(R.id.img_play).getVisibility());
        declared.performClick();
        assertTrue(shown() instanceof FragmentStarline);

        View open = row(2);
        assertEquals("To be declared...", text(open, R.id.tv_result));
        assertEquals(View.VISIBLE, open.findViewById(R.id.img_play).getVisibility());
        // A row view reused from a declared time still plays when it shows an open one.
        StarlineAdapter adapter = (StarlineAdapter) list().getAdapter();
        StarlineAdapter.ViewHolder holder = adapter.createViewHolder(list(), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.img_play).getVisibility());

        // Game row 0 of the open time gives the single game. Popping back returns to the game
        // choice titled with that time, where row 2 gives double patti.
        assertTrue(openGame(2, 0) instanceof FragmentStarSingle);
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("Starline 11:30 PM", text(activity.findViewById(R.id.framelayout), R.id.tv_title));
        row(2).findViewById(R.id.tv_game).performClick();
        assertTrue(shown() instanceof FragmentStarDoublePatti);
    }

    @Test
    public void starlineBet_refusedWhenThePointsDoNotCoverIt() {
        Data.User u = openStarline("demo");
        assertTrue(openGame(1, 2) instanceof FragmentStarDoublePatti);
        // 600 + 600 = 1200 exceeds the user's 1000 points, so the server refuses: no bet is
        // stored, the points stay and the entries are kept.
        enter("100", "600");
        enter("119", "600");
        assertEquals("Total Point: 1200", total());
        activity.findViewById(R.id.btn_submit).performClick();

        waitFor("error dialog", () -> sweet() != null && sweet().getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("You have 1000 points, not enough for bets of 1200 points", sweet().getContentText());
        assertEquals(0, server.data.bets.size());
        assertEquals(1000, u.points);
        assertEquals("Total Point: 1200", total());
    }
}
