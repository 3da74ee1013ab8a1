package stubserver;

import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * home_screen for both home fragments (FragmentHome on api.server.example, FragmentHomeNew on
 * api.example): markets and their results from {@link Data#markets}, the starline times from
 * {@link Data#starline}, the seven game rates and a notice board.
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(GameServer s) {
        // id, game, game_slug, bet_amount, win_amount: in the order the home fragments read them.
        final String[][] games = {
                {"1", "Single", "single", "10", "95"},
                {"2", "Jodi", "jodi", "10", "950"},
                {"3", "Single Patti", "single_patti", "10", "1500"},
                {"4", "Double Patti", "double_patti", "10", "3000"},
                {"5", "Triple Patti", "triple_patti", "10", "7000"},
                {"6", "Half Sangam", "half_sangam", "10", "10000"},
                {"7", "Full Sangam", "full_sangam", "10", "100000"}};
        final String notice = "<p><b>Welcome!</b> Results are declared on time every day.</p>"
                + "<p>Minimum bet is 10 points.</p>";
        GameServer.Route home = call -> {
            if (call.user(s.data) == null) {
                return GameServer.reply("0", "Please sign in again").put("home_screen", new JSONObject());
            }
            String today = Data.now();
            String date = today.substring(0, 10);
            JSONArray bazar = new JSONArray();
            JSONArray results = new JSONArray();
            for (Map<String, String> m : s.data.markets) {
                bazar.put(new JSONObject().put("id", m.get("id")).put("bazar", m.get("bazar"))
                        .put("open_time", m.get("open_time")).put("close_time", m.get("close_time"))
                        .put("status", m.get("status")).put("created_date", today));
                boolean disabled = "disabled".equals(m.get("status"));
                boolean open = !m.get("open_digit").isEmpty(), close = !m.get("close_digit").isEmpty();
                // A side takes no more bets once its result is declared, or when the market is disabled.
                results.put(new JSONObject().put("bazarid", m.get("id")).put("bazar", m.get("bazar"))
                        .put("open_time", m.get("open_time")).put("close_time", m.get("close_time"))
                        .put("status", m.get("status")).put("created_date", today)
                        .put("open_digit", m.get("open_digit")).put("open_result", m.get("open_result"))
                        .put("open_stat", open ? "1" : "0")
                        .put("close_digit", m.get("close_digit")).put("close_result", m.get("close_result"))
                        .put("close_stat", close ? "1" : "0")
                        .put("open_active_status", disabled || open ? "disabled" : "active")
                        .put("close_active_status", disabled || close ? "disabled" : "active"));
            }
            JSONArray starline = new JSONArray();
            for (Map<String, String> r : s.data.starline) {
                boolean declared = !r.get("service_result").isEmpty();
                starline.put(new JSONObject().put("id", r.get("id")).put("service_digit", r.get("service_digit"))
                        .put("service_result", r.get("service_result")).put("service_time", r.get("service_time"))
                        .put("submit_status", declared ? "1" : "0").put("show", declared ? "0" : "1")
                        .put("show_result", declared ? "1" : "0"));
            }
            JSONArray game = new JSONArray();
            for (String[] g : games) {
                game.put(new JSONObject().put("id", g[0]).put("game", g[1]).put("game_slug", g[2])
                        .put("bet_amount", g[3]).put("win_amount", g[4]).put("status", "1").put("date", date));
            }
            return GameServer.reply("1", "success").put("home_screen", new JSONObject()
                    .put("today_time", today).put("bazar", bazar).put("starline_result", starline)
                    .put("bazar_result", results).put("game", game)
                    .put("notice_board", new JSONObject().put("notice_board", notice)));
        };
        s.route("api.server.example/NewApi/home_screen", home);
        s.route("api.example/GameApi/home_screen", home);
    }
}
