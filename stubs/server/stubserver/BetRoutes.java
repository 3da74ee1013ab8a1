package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * place_bet for the seven bet screens: bazar_id, game (slug), digit and points (comma-separated,
 * one pair per bet). Checks the market, the numbers and the user's points, records each bet in
 * {@link Data#bets} and takes the points with {@link Data#movePoints}.
 */
final class BetRoutes {

    private BetRoutes() {
    }

    static void register(GameServer s) {
        // slug -> name and the form of a number of that game ("P" stands for a patti).
        final Map<String, String[]> games = new HashMap<>();
        games.put("single", new String[]{"Single", "\\d"});
        games.put("jodi", new String[]{"Jodi", "\\d\\d"});
        games.put("single_patti", new String[]{"Single Patti", "P"});
        games.put("double_patti", new String[]{"Double Patti", "P"});
        games.put("triple_patti", new String[]{"Triple Patti", "P"});
        games.put("half_sangam", new String[]{"Half Sangam", "\\d-P"});
        games.put("full_sangam", new String[]{"Full Sangam", "P-P"});

        s.route("games-api.example/NewApi/place_bet", call -> {
            Data d = s.data;
            Data.User u = call.user(d);
            if (u == null) {
                return GameServer.reply("0", "Please sign in again");
            }
            Map<String, String> market = null;
            for (Map<String, String> m : d.markets) {
                if (m.get("id").equals(call.param("bazar_id"))) market = m;
            }
            String[] game = games.get(call.param("game"));
            if (market == null || game == null) {
                return GameServer.reply("0", "Please choose a market and a game");
            }
            String bazar = market.get("bazar");
            // A side takes bets until its result is declared; jodi and sangams need both sides open.
            boolean openDeclared = !market.get("open_digit").isEmpty();
            boolean bothSides = game[1].contains("-") || game[0].equals("Jodi");
            if ("disabled".equals(market.get("status")) || !market.get("close_digit").isEmpty()
                    || (openDeclared && bothSides)) {
                return GameServer.reply("0", "Betting is closed for " + bazar);
            }
            String[] digits = call.param("digit").split(",");
            String[] points = call.param("points").split(",");
            if (call.param("digit").isEmpty() || digits.length != points.length) {
                return GameServer.reply("0", "No bets to place");
            }
            int total = 0;
            for (int i = 0; i < digits.length; i++) {
                if (!validNumber(call.param("game"), game[1], digits[i])) {
                    return GameServer.reply("0", digits[i] + " is not a " + game[0] + " number");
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
            String session = openDeclared ? "close" : "open";
            for (int i = 0; i < digits.length; i++) {
                d.bets.add(Data.row("id", String.valueOf(d.newId()), "user_id", u.id, "bazar_id", market.get("id"),
                        "bazar", bazar, "game", game[0], "digit", digits[i], "points", points[i],
                        "session", session, "created_date", Data.now()));
            }
            d.movePoints(u, -total, game[0] + " bet on " + bazar);
            return GameServer.reply("1", "Bet placed: " + total + " points. Points left: " + u.points);
        });
    }

    /** Checks a number against its game's form; a patti is three digits rising, 0 counting as 10. */
    static boolean validNumber(String slug, String form, String number) {
        String[] parts = number.split("-", -1);
        String[] forms = form.split("-");
        if (parts.length != forms.length) return false;
        for (int i = 0; i < parts.length; i++) {
            if (!forms[i].equals("P")) {
                if (!parts[i].matches(forms[i])) return false;
                continue;
            }
            if (!parts[i].matches("\\d{3}")) return false;
            int[] r = new int[3];
            for (int k = 0; k < 3; k++) r[k] = parts[i].charAt(k) == '0' ? 10 : parts[i].charAt(k) - '0';
            if (r[0] > r[1] || r[1] > r[2]) return false;
            int kinds = 1 + (r[0] != r[1] ? 1 : 0) + (r[1] != r[2] ? 1 : 0);
            if ((slug.equals("single_patti") && kinds != 3) || (slug.equals("double_patti") && kinds != 2)
                    || (slug.equals("triple_patti") && kinds != 1)) return false;
        }
        return true;
    }
}
