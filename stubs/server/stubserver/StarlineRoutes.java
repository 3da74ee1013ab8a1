package stubserver;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * starline_list (the starline times from {@link Data#starline}, each its own bazar "Starline" with
 * bazar_id its id) and place_starline_bet: bazar_id, game (slug), digit and points (comma-separated,
 * one pair per bet), recorded in {@link Data#bets} with the time as session, points taken with
 * {@link Data#movePoints}.
 */
final class StarlineRoutes {

    private StarlineRoutes() {
    }

    static void register(GameServer s) {
        // The starline games (slug -> name), as GameAdapter's rows 0, 1, 2.
        final Map<String, String> games = new HashMap<>();
        games.put("single", "Single");
        games.put("single_patti", "Single Patti");
        games.put("double_patti", "Double Patti");

        s.route("games-api.example/NewApi/starline_list", call -> {
            if (call.user(s.data) == null) {
                return GameServer.reply("0", "Please sign in again");
            }
            JSONArray out = new JSONArray();
            for (Map<String, String> r : s.data.starline) {
                // Open for bets ("show" 1, result hidden) until its result is declared.
                boolean declared = !r.get("service_result").isEmpty();
                out.put(new JSONObject().put("id", r.get("id")).put("bazar", "Starline").put("bazar_id", r.get("id"))
                        .put("service_time", r.get("service_time")).put("service_digit", r.get("service_digit"))
                        .put("service_result", r.get("service_result")).put("show", declared ? "0" : "1")
                        .put("show_result", declared ? "1" : "0"));
            }
            return GameServer.reply("1", "Starline").put("starline", out);
        });

        s.route("games-api.example/NewApi/place_starline_bet", call -> {
            Data d = s.data;
            Data.User u = call.user(d);
            if (u == null) {
                return GameServer.reply("0", "Please sign in again");
            }
            Map<String, String> slot = null;
            for (Map<String, String> r : d.starline) {
                if (r.get("id").equals(call.param("bazar_id"))) slot = r;
            }
            String game = games.get(call.param("game"));
            if (slot == null || game == null) {
                return GameServer.reply("0", "Please choose a starline time and a game");
            }
            String time = slot.get("service_time");
            if (!slot.get("service_result").isEmpty()) {
                return GameServer.reply("0", "Betting is closed for Starline " + time);
            }
            String[] digits = call.param("digit").split(",");
            String[] points = call.param("points").split(",");
            if (call.param("digit").isEmpty() || digits.length != points.length) {
                return GameServer.reply("0", "No bets to place");
            }
            int total = 0;
            for (int i = 0; i < digits.length; i++) {
                if (!BetRoutes.validNumber(call.param("game"), game.equals("Single") ? "\\d" : "P", digits[i])) {
                    return GameServer.reply("0", digits[i] + " is not a " + game + " number");
                }
                if (!points[i].matches("\\d{1,6}") || Integer.parseInt(points[i]) < 10) {
                    return GameServer.reply("0", "Minimum 10 points on each number");
                }
                total += Integer.parseInt(points[i]);
            }
            if (total > u.points) {
                return GameServer.reply("0", "You have " + u.points + " points, not enough for bets of "
                        + total + " points");
            }
            for (int i = 0; i < digits.length; i++) {
                d.bets.add(Data.row("id", String.valueOf(d.newId()), "user_id", u.id, "bazar_id", slot.get("id"),
                        "bazar", "Starline", "game", game, "digit", digits[i], "points", points[i],
                        "session", time, "created_date", Data.now()));
            }
            d.movePoints(u, -total, game + " bet on Starline " + time);
            return GameServer.reply("1", "Bet placed: " + total + " points. Points left: " + u.points);
        });
    }
}
