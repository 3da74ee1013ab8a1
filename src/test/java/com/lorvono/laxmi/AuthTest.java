/*
 * Robolectric tests of launch, sign-in, sign-up, OTP verification and password reset against the
 * test server from ServerTestBase. Each test starts real activities, types into fields and clicks
 * buttons. Because requests finish asynchronously, it then waits until a screen is started or a
 * dialog appears. Checks cover started intents, field errors, dialog messages, the preferences the
 * app saved, and the server's own records: users, OTPs, an SMS log, and server.requests, which
 * lists every request, so an empty list proves nothing was posted. The helpers share one
 * preference store on the application context, which is the store the activities write to.
 */
package com.lorvono.laxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.lorvono.laxmi.locha.MainActivityNew;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Data;

/** Jobs 1-8: launch, sign-in (password, Google, Facebook), helpline, sign-up, OTP, password reset. */
public class AuthTest extends ServerTestBase {
    /**
     * Reads and writes the same preferences as the activities, because every call passes the
     * application context.
     */
    private final SharedPreference prefs = new SharedPreference();

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private String pref(String key) {
        return prefs.getValue(app(), key);
    }

    /**
     * setup() runs the activity through create, start and resume, so any request made in onCreate
     * is already under way when this returns.
     */
    private <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(app(), c));
    }

    /** The next screen the activity starts, once it has started one. */
    private String next(Activity a) {
        // peek does not consume the recorded intent; get does, so the next call to next sees the
        // activity started after it.
        waitFor("next activity", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Sets the text directly, which is enough to trigger the activities' validation and text
     * watchers without a keyboard.
     */
    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Returns null when the field shows no error, and converts the CharSequence to a String so
        // tests can compare it with assertEquals.
        return e == null ? null : e.toString();
    }

    /** Waits for a new app dialog, returns its message and closes it with its positive button. */
    private String answerDialog(Dialog before) {
        // A dialog that is the same object as before does not count, so a test passes the dialog
        // already on screen and waits for a fresh one; it passes null when none has been shown
        // yet.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // The cast expects an AppCompat alert; another dialog type would fail here with a
        // ClassCastException.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the button click run before the message is returned.
        idle();
        return msg;
    }

    /**
     * Returns as soon as the click is made; callers wait through next or answerDialog for the
     * reply.
     */
    private LoginActivity login(String user, String pass) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.edt_email, user);
        type(a, R.id.edt_password, pass);
        a.findViewById(R.id.btn_signin).performClick();
        return a;
    }

    @Test
    public void launchSavesHelplineAndOpensLogin() {
        // Launch loads both helpline numbers from the server into the preferences, opens login,
        // and finishes the splash screen so Back cannot return to it.
        SplashActivity a = start(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), next(a));
        assertEquals("9876543210", pref(SharedPreference.PREFS_mobile));
        assertEquals("9876543211", pref(SharedPreference.PREFS_whatsapp));
        assertTrue(a.isFinishing());
    }

    @Test
    public void launchRoutesSavedSessionByLochaFlag() {
        // signIn stores a saved session. Without the locha flag, the splash screen routes to
        // MainActivity; with the flag set to "yes", it routes to MainActivityNew. Each check
        // builds a fresh splash screen.
        signIn("demo");
        assertEquals(MainActivity.class.getName(), next(start(SplashActivity.class)));
        prefs.save(app(), SharedPreference.PREFS_islocha, "yes");
        assertEquals(MainActivityNew.class.getName(), next(start(SplashActivity.class)));
    }

    @Test
    public void newerServerVersionAsksForUpdateAndSkipNeedsMinimum() {
        // A current version of 3, above the app's own, brings up the optional update dialog; its
        // negative button skips to login.
        server.data.versionCurrent = "3";
        SplashActivity a = start(SplashActivity.class);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Found", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));

        // Raising the minimum to 3 makes the update mandatory: there is no visible skip button,
        // and the positive button opens the app link.
        server.data.versionMin = "3";
        SplashActivity b = start(SplashActivity.class);
        // The first dialog is still the latest one until the second splash screen shows its own,
        // so the wait compares against it.
        waitFor("second dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != d);
        AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
        Button skip = d2.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(skip == null || skip.getVisibility() != View.VISIBLE);
        d2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent update = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(app().getString(R.string.app_link), update.getDataString());
        // After the update intent, nothing else was started, so the splash screen does not go on
        // to login.
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void launchWithoutNetworkAsksToTurnOnInternet() {
        // A null active network means the device is offline. The dialog then appears at once
        // without a wait, and the splash screen never contacts the server.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity a = start(SplashActivity.class);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please turn on internet and try again!", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void signInSavesSessionAndOpensMain() {
        assertEquals(MainActivity.class.getName(), next(login("demo", "demo123")));
        assertEquals("true", pref(SharedPreference.PREFS_LOGIN_STATUS));
        assertEquals(server.data.userByName("demo").token, pref(SharedPreference.PREFS_USER_TOKEN));
        assertEquals("Demo Player", pref(SharedPreference.PREFS_USERFNAME));
        // The session keeps the server's token and the name, but never the password.
        assertNull(pref(SharedPreference.PREFS_USERPASS));
    }

    @Test
    public void signInChecksFieldsBeforePosting() {
        // Checks run in order: an empty user name is reported first. Then "demo1", 5 characters,
        // fails the 6-character password minimum. idle confirms that no request followed either
        // failed check.
        LoginActivity a = login("", "demo123");
        assertEquals("Enter User Name", error(a, R.id.edt_email));
        type(a, R.id.edt_email, "demo");
        type(a, R.id.edt_password, "demo1");
        a.findViewById(R.id.btn_signin).performClick();
        assertEquals("Enter min 6-digit password", error(a, R.id.edt_password));
        idle();
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void signInRoutesByServerStatus() {
        // The server's status routes a locha account to MainActivityNew and saves the locha flag
        // as "yes".
        assertEquals(MainActivityNew.class.getName(), next(login("locha", "locha123")));
        assertEquals("yes", pref(SharedPreference.PREFS_islocha));

        Data.User u = server.data.addUser("New Player", "newbie", "9000000009", "secret1", false);
        // An unverified account goes to VerifyActivity, and the intent carries the user's server
        // id as "id".
        u.verified = false;
        LoginActivity a = login("newbie", "secret1");
        waitFor("verify screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent verify = shadowOf(a).getNextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(u.id, verify.getStringExtra("id"));

        login("demo", "wrong-pass");
        // A wrong password is reported in a dialog that carries the server's message.
        assertEquals("Invalid user name or password", answerDialog(null));
    }

    @Test
    public void googleSignInUsesTheChosenAccount() {
        LoginActivity a = start(LoginActivity.class);
        // rl2 starts the Google account picker. The test answers that picker with the account's
        // id, email and display name, and expects them to be sent and saved with "google" as the
        // login route.
        a.findViewById(R.id.rl2).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("id", "g-4711")
                .putExtra("email", "asha@mail.example").putExtra("displayName", "Asha Rao"));
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("google", pref(SharedPreference.PREFS_LOGINVIA));
        assertEquals("Asha Rao", pref(SharedPreference.PREFS_USERFNAME));
        assertEquals("asha@mail.example", pref(SharedPreference.PREFS_USEREMAIL));
    }

    @Test
    public void cancelledGoogleSignInHidesLoaderAndPostsNothing() {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.rl2).performClick();
        // The loader shows as soon as the picker opens and has to be hidden again when the picker
        // is cancelled.
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_loader).getVisibility());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.img_loader).getVisibility());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void facebookSignInAsksGraphForTheUser() {
        LoginActivity a = start(LoginActivity.class);
        // tv_fb starts the Facebook sign-in. Its result carries an id, name, email and access
        // token, and the route "fb" is saved with the name and email.
        a.findViewById(R.id.tv_fb).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("id", "fb-99")
                .putExtra("name", "Ravi Kumar").putExtra("email", "ravi@mail.example").putExtra("access_token", "t1"));
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("fb", pref(SharedPreference.PREFS_LOGINVIA));
        assertEquals("Ravi Kumar", pref(SharedPreference.PREFS_USERFNAME));
        assertEquals("ravi@mail.example", pref(SharedPreference.PREFS_USEREMAIL));
    }

    @Test
    public void helplineCallsTheSavedNumberOnlyWithPermission() {
        prefs.save(app(), SharedPreference.PREFS_mobile, "9876543210");
        LoginActivity a = start(LoginActivity.class);
        // The label shows the saved mobile number after two spaces.
        assertEquals("Helpline  9876543210", ((TextView) a.findViewById(R.id.tv_contact)).getText().toString());
        a.findViewById(R.id.tv_contact).performClick();
        // Without the CALL_PHONE permission, tapping the helpline starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf((Application) app()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.tv_contact).performClick();
        // Once the permission is granted, the tap starts an ACTION_CALL to a tel: URI. The sign-up
        // screen dials the same saved number.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
        RegisterActivity r = start(RegisterActivity.class);
        r.findViewById(R.id.tv_contact).performClick();
        assertEquals("tel:9876543210", shadowOf(r).getNextStartedActivity().getDataString());
    }

    @Test
    public void signUpChecksFieldsInOrderThenOpensVerify() {
        RegisterActivity a = start(RegisterActivity.class);
        View register = a.findViewById(R.id.btn_register);
        // Sign-up checks the fields one at a time, in order: name, user name, password of at least
        // 6 characters, then mobile. Each click reports only the first field that fails.
        register.performClick();
        assertEquals("Enter full name", error(a, R.id.edt_name));
        type(a, R.id.edt_name, "Asha Rao");
        register.performClick();
        assertEquals("Enter user name", error(a, R.id.edt_username));
        type(a, R.id.edt_username, "demo");
        register.performClick();
        assertEquals("Enter min 6-digit password", error(a, R.id.edt_password));
        type(a, R.id.edt_password, "asha123");
        register.performClick();
        assertEquals("Enter mobile number", error(a, R.id.edt_mobile));
        type(a, R.id.edt_mobile, "9000000055");
        // Email is filled in here but never checked as required. It is still stored with the new
        // account.
        type(a, R.id.edt_email, "asha@mail.example");
        register.performClick();
        // The taken user name "demo" passes the local checks and is refused by the server in a
        // dialog.
        assertEquals("This user name is already taken", answerDialog(null));

        type(a, R.id.edt_username, "asha");
        register.performClick();
        waitFor("verify screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent verify = shadowOf(a).getNextStartedActivity();
        Data.User u = server.data.userByName("asha");
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(u.id, verify.getStringExtra("id"));
        assertFalse(u.verified);
        assertEquals("asha@mail.example", u.email);
        // The SMS log records each message as the mobile number, a space, and the OTP, so this
        // confirms the code went to the number entered.
        assertTrue(server.data.sms.contains("9000000055 " + u.otp));
    }

    @Test
    public void verifyChecksOtpThenSavesSession() {
        Data.User u = server.data.addUser("Asha Rao", "asha", "9000000055", "asha123", false);
        u.verified = false;
        String otp = server.data.sendOtp(u);
        VerifyActivity a = start(VerifyActivity.class, new Intent(app(), VerifyActivity.class).putExtra("id", u.id));
        View verify = a.findViewById(R.id.btn_verify);
        // Verification checks the OTP in order: empty, then shorter than 4 digits ("12"). Only
        // after both pass does it reach the server, which answers "Invalid OTP" for a wrong code.
        verify.performClick();
        assertEquals("Enter OTP", error(a, R.id.edt_otp));
        type(a, R.id.edt_otp, "12");
        verify.performClick();
        assertEquals("Enter 4 Digit OTP", error(a, R.id.edt_otp));
        type(a, R.id.edt_otp, "0000");
        verify.performClick();
        assertEquals("Invalid OTP", answerDialog(null));

        type(a, R.id.edt_otp, otp);
        verify.performClick();
        // The right OTP marks the user verified, saves the user's id and token but not the
        // password, and opens the main screen.
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(u.verified);
        assertEquals(u.id, pref(SharedPreference.PREFS_USER_ID));
        assertEquals(u.token, pref(SharedPreference.PREFS_USER_TOKEN));
        assertNull(pref(SharedPreference.PREFS_USERPASS));
    }

    /** A server error on each sign-in screen's request hides the loader and says so. */
    @Test
    public void serverErrors_hideTheLoaderAndSaySo() {
        // Each of the five routes is replaced with a handler that throws, so every sign-in request
        // fails on the server side.
        for (String path : new String[]{"games-api.example/NewApi/login", "games-api.example/NewApi/social_login",
                "games-api.example/NewApi/registration", "games.example/api/verify_otp", "service.example/backend/forgetpassword"}) {
            server.route(path, call -> {
                throw new IllegalStateException("down");
            });
        }
        String failed = app().getString(R.string.request_failed);
        LoginActivity login = login("demo", "demo123");
        // The first failure dialog is waited for with null. Later ones pass the latest dialog, so
        // the previous failure is not mistaken for the new one.
        assertEquals(failed, answerDialog(null));
        assertEquals(View.GONE, login.findViewById(R.id.img_loader).getVisibility());
        login.findViewById(R.id.rl2).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "g-4711").putExtra("displayName", "Asha Rao"));
        assertEquals(failed, answerDialog(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, login.findViewById(R.id.img_loader).getVisibility());

        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.edt_name, "Asha Rao");
        type(register, R.id.edt_username, "asha");
        type(register, R.id.edt_password, "asha123");
        type(register, R.id.edt_mobile, "9000000055");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(failed, answerDialog(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, register.findViewById(R.id.img_loader).getVisibility());

        // Any id will do here, because the verify request fails whatever is sent.
        VerifyActivity verify = start(VerifyActivity.class, new Intent(app(), VerifyActivity.class).putExtra("id", "100"));
        type(verify, R.id.edt_otp, "1234");
        verify.findViewById(R.id.btn_verify).performClick();
        assertEquals(failed, answerDialog(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, verify.findViewById(R.id.img_loader).getVisibility());

        ForgotPassword forgot = start(ForgotPassword.class);
        type(forgot, R.id.edt_email, "9000000001");
        forgot.findViewById(R.id.btn_verify).performClick();
        assertEquals(failed, answerDialog(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, forgot.findViewById(R.id.img_loader).getVisibility());
    }

    @Test
    public void forgotPasswordResetsThroughOtp() {
        ForgotPassword a = start(ForgotPassword.class);
        type(a, R.id.edt_email, "9000000001");
        // Password reset goes in three steps on one screen: the mobile number reveals the OTP
        // field, the right OTP reveals the password fields, and the new password is sent last.
        a.findViewById(R.id.btn_verify).performClick();
        waitFor("otp field", () -> a.findViewById(R.id.edt_otp).getVisibility() == View.VISIBLE);
        assertEquals("An OTP has been sent to 9000000001", ((TextView) a.findViewById(R.id.tv_otp)).getText().toString());
        String otp = server.data.userByMobile("9000000001").otp;
        assertTrue(server.data.sms.contains("9000000001 " + otp));
        type(a, R.id.edt_otp, "0000");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Invalid OTP", answerDialog(null));

        type(a, R.id.edt_otp, otp);
        a.findViewById(R.id.btn_submit).performClick();
        waitFor("password fields", () -> a.findViewById(R.id.edt_password).getVisibility() == View.VISIBLE);
        View reset = a.findViewById(R.id.btn_reset);
        // "abc" fails the 6-character minimum before any check of the confirmation field.
        type(a, R.id.edt_password, "abc");
        reset.performClick();
        assertEquals("Enter min 6-digit Password", error(a, R.id.edt_password));
        type(a, R.id.edt_password, "newpass1");
        type(a, R.id.edt_cpassword, "newpass2");
        reset.performClick();
        assertEquals("Password Mismatch", error(a, R.id.edt_cpassword));
        type(a, R.id.edt_cpassword, "newpass1");
        // The "Invalid OTP" dialog is still the latest one, so it is captured to make answerDialog
        // wait for the success dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        reset.performClick();
        assertTrue(answerDialog(before).startsWith("Your password has been changed"));
        assertTrue(a.isFinishing());
        // After the change, signing in works with the new password.
        assertEquals(MainActivity.class.getName(), next(login("demo", "newpass1")));
    }
}
