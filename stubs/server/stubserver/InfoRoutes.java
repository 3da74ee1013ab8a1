package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Charts, notifications, offers, point and bet history, fund requests and the terms page.
 * Each market gets a chart of past days generated once (seeded by its id, so it is the same every
 * run); today's declared result is added as the last day.
 */
final class InfoRoutes {

    private InfoRoutes() {
    }

    static void register(GameServer s) {
        Data data = s.data;
        // Past results per market id, oldest first: open panna, jodi, close panna, date.
        Map<String, List<Map<String, String>>> charts = new HashMap<>();
        for (Map<String, String> m : data.markets) {
            int id = Integer.parseInt(m.get("id"));
            charts.put(m.get("id"), pastResults(id, Math.max(7, 370 - 120 * (id - 1))));
        }
        List<Map<String, String>> notices = new ArrayList<>();
        notices.add(Data.row("title", "Result declared", "message", "KALYAN open result is out.",
                "created_date", daysAgo(0) + " 10:05:00"));
        notices.add(Data.row("title", "Holiday", "message", "Markets stay closed on Sunday.",
                "created_date", daysAgo(1) + " 18:30:00"));
        notices.add(Data.row("title", "Welcome", "message", "Thank you for joining us.",
                "created_date", daysAgo(3) + " 09:00:00"));
        String[] offers = {"<h3>Double bonus</h3><p>Get 10% extra points on every fund added this week.</p>",
                "<h3>Refer a friend</h3><p>Earn 50 points when your friend places a first bet.</p>"};

        s.route("games.example/api/jodi_chart", call -> {
            List<Map<String, String>> rows = chart(data, charts, call.param("bazar_id"));
            if (rows == null) return GameServer.reply("0", "Invalid market");
            JSONArray out = new JSONArray();
            for (Map<String, String> r : page(rows, call)) out.put(r.get("result"));
            return GameServer.reply("1", "Jodi chart").put("jodi_chart", out);
        });
        s.route("games.example/api/panel_chart", call -> {
            List<Map<String, String>> rows = chart(data, charts, call.param("bazar_id"));
            if (rows == null) return GameServer.reply("0", "Invalid market");
            JSONArray out = new JSONArray();
            for (Map<String, String> r : page(rows, call)) out.put(new JSONObject(r));
            return GameServer.reply("1", "Panel chart").put("panel_chart", out);
        });
        s.route("games.example/NewApi/notification_list", call -> {
            JSONArray out = new JSONArray();
            for (Map<String, String> n : notices) out.put(new JSONObject(n));
            return GameServer.reply("1", "Notifications").put("notification_list", out);
        });
        s.route("games.example/NewApi/offer", call -> {
            JSONArray out = new JSONArray();
            for (String o : offers) out.put(new JSONObject().put("offer", o));
            return GameServer.reply("1", "Offers").put("offer", out);
        });
        s.route("games.example/NewApi/point_history", call -> {
            Data.User u = sessionUser(data, call);
            if (u == null) return GameServer.reply("0", "Invalid session");
            List<Map<String, String>> rows = newestFirst(data.pointHistory, u);
            JSONArray out = new JSONArray();
            for (Map<String, String> r : page(rows, call)) {
                out.put(new JSONObject().put("action", r.get("action")).put("note", r.get("note"))
                        .put("point", r.get("point")).put("created_date", r.get("created_date")));
            }
            return GameServer.reply("1", "Point history").put("point_history", out);
        });
        s.route("games-api.example/NewApi/bet_history", call -> {
            Data.User u = sessionUser(data, call);
            if (u == null) return GameServer.reply("0", "Invalid session");
            JSONArray out = new JSONArray();
            for (Map<String, String> r : newestFirst(data.bets, u)) out.put(new JSONObject(r));
            return GameServer.reply("1", "Bet history").put("bet_history", out);
        });
        s.route("games-api.example/NewApi/request_fund", call -> {
            Data.User u = sessionUser(data, call);
            if (u == null) return GameServer.reply("0", "Invalid session");
            int points;
            try {
                points = Integer.parseInt(call.param("points"));
            } catch (NumberFormatException e) {
                return GameServer.reply("0", "Enter valid points");
            }
            if (points <= 0) return GameServer.reply("0", "Enter valid points");
            if (points > u.points) return GameServer.reply("0", "Insufficient points: your balance is " + u.points);
            data.movePoints(u, -points, "Withdraw request");
            return GameServer.reply("1", "Your request for " + points + " points has been sent")
                    .put("point", String.valueOf(u.points));
        });
        s.route("games-site.example/terms-and-conditions", call ->
                "<html><body><h2>Rules and Regulations</h2><ol>"
                        + "<li>Only players of 18 years or more may play.</li>"
                        + "<li>Bets close at each market's open and close time.</li>"
                        + "<li>Winnings are paid at the rates shown in the app.</li>"
                        + "<li>Fund requests are paid within 24 hours.</li>"
                        + "</ol></body></html>");
    }

    /** The user whose token was sent, when it matches the user_id sent; else null. */
    private static Data.User sessionUser(Data data, GameServer.Call call) {
        Data.User u = call.user(data);
        return u != null && u.id.equals(call.param("user_id")) ? u : null;
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> all, Data.User u) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : all) if (u.id.equals(r.get("user_id"))) rows.add(0, r);
        return rows;
    }

    /** The rows from "offset", at most "limit" of them. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, GameServer.Call call) {
        int offset = Math.max(0, Integer.parseInt(call.param("offset")));
        int limit = Math.max(0, Integer.parseInt(call.param("limit")));
        return rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()));
    }

    /** The market's past results plus today's, once both its open and close are declared. */
    private static List<Map<String, String>> chart(Data data, Map<String, List<Map<String, String>>> charts,
                                                   String bazarId) {
        List<Map<String, String>> past = charts.get(bazarId);
        if (past == null) return null;
        List<Map<String, String>> rows = new ArrayList<>(past);
        for (Map<String, String> m : data.markets) {
            if (m.get("id").equals(bazarId) && !m.get("open_result").isEmpty() && !m.get("close_digit").isEmpty()) {
                rows.add(Data.row("open_digit", m.get("open_digit"), "result", m.get("open_result") + m.get("close_result"),
                        "close_digit", m.get("close_digit"), "special_date", daysAgo(0)));
            }
        }
        return rows;
    }

    private static List<Map<String, String>> pastResults(int marketId, int days) {
        Random random = new Random(marketId);
        List<Map<String, String>> rows = new ArrayList<>();
        for (int d = days; d >= 1; d--) {
            String open = panna(random), close = panna(random);
            rows.add(Data.row("open_digit", open, "result", "" + digitSum(open) + digitSum(close),
                    "close_digit", close, "special_date", daysAgo(d)));
        }
        return rows;
    }

    /** Three digits in rising order, 0 counting as ten (as in "190"). */
    private static String panna(Random random) {
        int[] v = {1 + random.nextInt(10), 1 + random.nextInt(10), 1 + random.nextInt(10)};
        java.util.Arrays.sort(v);
        StringBuilder sb = new StringBuilder();
        for (int x : v) sb.append(x % 10);
        return sb.toString();
    }

    private static int digitSum(String panna) {
        int sum = 0;
        for (char c : panna.toCharArray()) sum += c - '0';
        return sum % 10;
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
