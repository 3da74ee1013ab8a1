/*
 * Drives the app under Robolectric against the local GameServer. The forum and wheel tests sign
 * in, open MainActivity, tap a toolbar button and read the fragment then in the framelayout. The
 * push tests hand Firebase-style data intents straight to the messaging service the manifest
 * registers, then inspect what the shadow NotificationManager holds. Dialogs are found through
 * ShadowDialog's latest dialog. Timing comes from idling or advancing the main looper, except for
 * server replies, which waitFor polls.
 */
package com.lorvono.laxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lorvono.laxmi.adapter.CommentAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.adefruandta.spinningwheel.SpinningWheelView;
import com.lorvono.laxmi.fragments.Fragment_Spinner;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Expert forum (job 27), guessing wheel (job 28) and push messages (job 30). */
public class PushForumWheelTest extends ServerTestBase {

    /**
     * Application context used by the push helpers for the package manager, preferences and
     * notification manager.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Signs in before building the activity so it starts with a saved session; idle() then runs
     * the click's fragment transaction, so findFragmentById returns the new fragment and not the
     * old one.
     */
    private Fragment openFromToolbar(int button) {
        signIn("demo");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(button).performClick();
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Null when the latest dialog is of another type or already dismissed, so waitFor can poll
     * until a SweetAlertDialog appears.
     */
    private static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    @Test
    public void forumListsPostsWithRepliesAndPostsAComment() {
        View forum = openFromToolbar(R.id.tv_forum).getView();
        RecyclerView list = forum.findViewById(R.id.recyclerview);
        // Waits for the server's reply to fill the adapter with three posts; idleFor then advances
        // the clock 100 ms so the rows are laid out before getChildAt reads them.
        waitFor("forum posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 0 must be the post without an admin reply and position 1 the one with a reply.
        View newest = list.getChildAt(0), withReply = list.getChildAt(1);
        assertEquals("locha", text(newest, R.id.tv_name));
        assertEquals("", text(newest, R.id.reply));
        assertEquals("guru_ravi", text(withReply, R.id.tv_name));
        assertEquals("Admin : Keep your points small on open.", text(withReply, R.id.reply));
        // Only the time of day is pinned; the date part just needs two digits, a three-letter
        // month, a comma and four digits.
        assertTrue(text(withReply, R.id.tv_date).matches("\\d\\d \\w{3}, \\d{4} 11:15 AM"));
        // the row view with the reply, reused for a post without one, shows no reply
        ((CommentAdapter) list.getAdapter()).bindViewHolder((CommentAdapter.ViewHolder) list.getChildViewHolder(withReply), 0);
        assertEquals("", text(withReply, R.id.reply));

        EditText input = forum.findViewById(R.id.edt_comment);
        input.setText("Is MILAN DAY open on Sunday?");
        forum.findViewById(R.id.btn_submit_comment).performClick();
        waitFor("success dialog", () -> sweet() != null);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sweet().getAlerType());
        // The comment goes out form-encoded, so the space in MILAN DAY shows as '+' in the
        // recorded request.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("submitPost") && r.contains("MILAN+DAY")));
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("", input.getText().toString());

        // an empty comment is still sent; the server's refusal is shown
        forum.findViewById(R.id.btn_submit_comment).performClick();
        // Checks the type as well as presence, so the earlier success dialog can never satisfy
        // this wait.
        waitFor("error dialog", () -> sweet() != null && sweet().getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("Please write your comment", sweet().getContentText());
    }

    @Test
    public void wheelStopsOnAnItemAndTellsRightOrWrong() {
        Fragment_Spinner fragment = (Fragment_Spinner) openFromToolbar(R.id.tv_wheel);
        View screen = fragment.getView();
        View rotate = screen.findViewById(R.id.rotate);
        assertEquals(View.INVISIBLE, rotate.getVisibility());
        // The test's listener records where the wheel stopped and passes the item on to the
        // fragment, so the fragment still shows its result dialog.
        String[] stopped = new String[1];
        ((SpinningWheelView) screen.findViewById(R.id.wheel)).setOnRotationListener(
                new SpinningWheelView.OnRotationListener<String>() {
                    @Override public void onRotation() { }

                    @Override public void onStopRotation(String item) {
                        stopped[0] = item;
                        fragment.onStopRotation(item);
                    }
                });
        boolean right = false, wrong = false;
        // Where the wheel stops is random, so rounds repeat, at most 150, until both a right and a
        // wrong guess have been seen.
        for (int round = 0; round < 150 && !(right && wrong); round++) {
            screen.findViewById(R.id.seven_txt).performClick();
            assertEquals(View.VISIBLE, rotate.getVisibility());
            stopped[0] = null;
            rotate.performClick();
            // Advancing the main looper 3.1 s lets the spin's CountDownTimer run out, so
            // onStopRotation fires within the round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            assertNotNull(stopped[0]);
            Dialog d = ShadowDialog.getLatestDialog();
            // Seven is the guess tapped each round, so a stop on Seven must show the praise text
            // and any other item the retry text.
            boolean hit = stopped[0].equals("Seven");
            assertEquals(hit ? "It seems like you have a good guessing sense!!" : "Oops! Try Again",
                    text(d.getWindow().getDecorView(), R.id.text_dialog));
            right |= hit;
            wrong |= !hit;
            d.findViewById(R.id.btn_dialog).performClick();
            assertEquals(View.INVISIBLE, rotate.getVisibility());
        }
        assertTrue(right && wrong);
    }

    /** Delivers a data message as Firebase does, to the service the manifest registers for it. */
    @SuppressWarnings("unchecked")
    private List<android.app.Notification> push(String... kv) throws Exception {
        // Limiting the action to the app's package makes resolveService find the app's own
        // messaging service, whose class is then loaded by name.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(ctx.getPackageName());
        String name = ctx.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        intent.putExtra("from", "123456789");
        // kv holds alternating keys and values, each added as a string extra; an odd count makes
        // kv[i + 1] throw.
        for (int i = 0; i < kv.length; i += 2) intent.putExtra(kv[i], kv[i + 1]);
        Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1);
        // Returns every notification the manager holds, not only this push's, so a count that
        // stays the same after a second push shows it added nothing.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void assertOpensMainActivity(android.app.Notification n, String from) {
        assertTrue(shadowOf(n.contentIntent).isImmutable()); // required from Android 12 (targetSdk 31+)
        // The intent inside the PendingIntent must target MainActivity and carry the expected from
        // extra; null means no extra.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(from, tap.getStringExtra("from"));
    }

    private View custom(android.app.Notification n) {
        // Inflates the notification's RemoteViews into a throwaway parent so its text views can be
        // read.
        return n.contentView.apply(ctx, new FrameLayout(ctx));
    }

    @Test
    public void resultUploadedShowsTheMarketResultUnlessSwitchedOff() throws Exception {
        String body = "{\"bazar\":\"KALYAN\",\"open_stat\":\"1\",\"open_digit\":\"123\",\"open_result\":\"6\","
                + "\"close_stat\":\"1\",\"close_digit\":\"890\",\"close_result\":\"7\"}";
        List<android.app.Notification> shown = push("message", "Result Uploaded", "body", body);
        assertEquals(1, shown.size());
        View v = custom(shown.get(0));
        assertEquals("KALYAN", text(v, R.id.content_bazaar));
        // open_digit comes first, then open_result and close_result run together (6 and 7 give
        // 67), then close_digit: 123 - 67 - 890.
        assertEquals("123 - 67 - 890", text(v, R.id.content_text));
        assertTrue(text(v, R.id.timestamp).length() > 0);
        assertOpensMainActivity(shown.get(0), null);

        // With general notifications OFF, a second result push must not add one, so the count
        // stays 1.
        new SharedPreference().save(ctx, SharedPreference.PREFS_notification, "OFF");
        assertEquals(1, push("message", "Result Uploaded", "body", body).size());
    }

    @Test
    public void otherResultsShowAsStarlineUnlessStarlineIsSwitchedOff() throws Exception {
        String body = "{\"service_time\":\"14:30:00\",\"service_digit\":\"5\",\"service_result\":\"230\"}";
        // General notifications are OFF before the first push, yet the starline result still
        // shows, so that switch does not govern starline results.
        new SharedPreference().save(ctx, SharedPreference.PREFS_notification, "OFF");
        List<android.app.Notification> shown = push("message", "Starline Result", "body", body);
        assertEquals(1, shown.size());
        View v = custom(shown.get(0));
        // service_time is shown in 12-hour form, so 14:30:00 becomes 02:30 PM; service_digit and
        // service_result are joined as 5 - 230.
        assertEquals("STARLINE (02:30 PM)", text(v, R.id.content_bazaar));
        assertEquals("5 - 230", text(v, R.id.content_text));

        // Only the starline switch silences these results: once it is OFF, the count stays 1.
        new SharedPreference().save(ctx, SharedPreference.PREFS_star_notification, "OFF");
        assertEquals(1, push("message", "Starline Result", "body", body).size());
    }

    @Test
    public void eachNotificationKeepsItsOwnTap() throws Exception {
        push("message", "Starline Result", "body",
                "{\"service_time\":\"14:30:00\",\"service_digit\":\"5\",\"service_result\":\"230\"}");
        List<android.app.Notification> shown = push("type", "Notification", "title", "Holiday", "message", "Closed.");
        assertEquals(2, shown.size());
        for (android.app.Notification n : shown) {
            // Each PendingIntent is fired in turn to check that the later notification did not
            // overwrite the earlier one's tap extras: the plain one opens with from = noti, the
            // starline one with none.
            n.contentIntent.send();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            boolean plain = "Holiday".equals(n.extras.getString(android.app.Notification.EXTRA_TITLE));
            assertEquals(plain ? "noti" : null, opened.getStringExtra("from"));
        }
    }

    @Test
    public void plainNotificationAndNonJsonBody() throws Exception {
        // A result whose body is not JSON posts nothing; since this is the test's first push, the
        // count is 0.
        assertEquals(0, push("message", "Result Uploaded", "body", "not json").size());
        List<android.app.Notification> shown = push("type", "Notification", "title", "Holiday",
                "message", "Markets stay closed on Sunday.");
        assertEquals(1, shown.size());
        assertEquals("Holiday", shown.get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Markets stay closed on Sunday.",
                shown.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertOpensMainActivity(shown.get(0), "noti");
    }
}
