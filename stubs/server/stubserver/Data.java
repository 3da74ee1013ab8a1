package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;

/** The stand-in server's in-memory data, shared by its routes: users, markets, bets and points. */
public final class Data {

    public static final class User {
        public String id, name, username, email = "", mobile, password, token = "", otp = "",
                providerId = "", registerType = "normal";
        public boolean verified, locha;
        public int points;

        public JSONObject toJson() throws Exception {
            return new JSONObject().put("id", id).put("register_type", registerType).put("username", username)
                    .put("name", name).put("email", email).put("password", password).put("mobile", mobile)
                    .put("image", "").put("point", String.valueOf(points));
        }
    }

    public final List<User> users = new ArrayList<>();
    /** Main markets: id, bazar, open_time, close_time (HH:mm:ss), status, and per side *_digit (panna) and *_result (single digit). */
    public final List<Map<String, String>> markets = new ArrayList<>();
    /** Starline times: id, service_time (HH:mm:ss), service_digit, service_result ("" until declared). */
    public final List<Map<String, String>> starline = new ArrayList<>();
    /** Placed bets: id, user_id, bazar_id, bazar, game, digit, points, session, created_date. */
    public final List<Map<String, String>> bets = new ArrayList<>();
    /** Point moves: user_id, action (credit/debit), note, point, created_date. */
    public final List<Map<String, String>> pointHistory = new ArrayList<>();
    /** Text messages sent, as an SMS gateway would: "mobile otp". */
    public final List<String> sms = new ArrayList<>();
    /** The app_setting version codes that static_data reports. */
    public String versionCurrent = "2", versionMin = "1";
    private int nextId = 100;

    Data() {
        addUser("Demo Player", "demo", "9000000001", "demo123", false).points = 1000;
        addUser("Locha Player", "locha", "9000000002", "locha123", true).points = 500;
        String[][] m = {
                {"1", "KALYAN", "10:00:00", "23:30:00", "active", "123", "6", "890", "7"},
                {"2", "MILAN DAY", "11:00:00", "23:45:00", "active", "", "", "", ""},
                {"3", "RAJDHANI NIGHT", "00:05:00", "00:10:00", "disabled", "", "", "", ""}};
        for (String[] r : m) {
            markets.add(row("id", r[0], "bazar", r[1], "open_time", r[2], "close_time", r[3], "status", r[4],
                    "open_digit", r[5], "open_result", r[6], "close_digit", r[7], "close_result", r[8]));
        }
        String[][] s = {{"1", "10:00:00", "5", "230"}, {"2", "23:00:00", "", ""}, {"3", "23:30:00", "", ""}};
        for (String[] r : s) {
            starline.add(row("id", r[0], "service_time", r[1], "service_digit", r[2], "service_result", r[3]));
        }
    }

    public User addUser(String name, String username, String mobile, String password, boolean locha) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.name = name; u.username = username; u.mobile = mobile; u.password = password;
        u.verified = true; u.locha = locha;
        users.add(u);
        return u;
    }

    /** A new session token for the user. */
    public String signIn(User u) {
        u.token = UUID.randomUUID().toString();
        return u.token;
    }

    public User userByToken(String token) {
        for (User u : users) if (!u.token.isEmpty() && u.token.equals(token)) return u;
        return null;
    }

    public User userById(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public User userByName(String username) {
        for (User u : users) if (u.username.equals(username)) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public int newId() { return nextId++; }

    /** Sends a new 4-digit OTP to the user's mobile and keeps it. */
    public String sendOtp(User u) {
        u.otp = String.valueOf(1000 + (int) (Math.random() * 9000));
        sms.add(u.mobile + " " + u.otp);
        return u.otp;
    }

    /** Moves the user's points by delta (negative to take) and records it in the point history. */
    public void movePoints(User u, int delta, String note) {
        u.points += delta;
        pointHistory.add(row("user_id", u.id, "action", delta < 0 ? "debit" : "credit", "note", note,
                "point", String.valueOf(Math.abs(delta)), "created_date", now()));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A row from alternating keys and values. */
    public static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }
}
