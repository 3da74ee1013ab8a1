package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expert forum: the approved posts, newest first, paged by limit/start (expert_forum), and new posts
 * from signed-in users (submitPost), kept pending until an admin approves them.
 */
final class ForumRoutes {

    private ForumRoutes() {
    }

    static void register(GameServer s) {
        Data data = s.data;
        // Posts, oldest first: id, user_id, content, created_date, username, reply ("" for none), approved.
        List<Map<String, String>> posts = new ArrayList<>();
        String[][] sample = {
                {"9002", "patti_king", "Any tips for MILAN DAY jodi?", ""},
                {"9001", "guru_ravi", "KALYAN open looks strong on 3 and 8 today.", "Keep your points small on open."},
                {data.userByName("locha").id, "locha", "Thanks for the quick payout!", ""}};
        for (int i = 0; i < sample.length; i++) {
            posts.add(Data.row("id", String.valueOf(i + 1), "user_id", sample[i][0], "content", sample[i][2],
                    "created_date", daysAgo(sample.length - i) + " 1" + i + ":15:00", "username", sample[i][1],
                    "reply", sample[i][3], "approved", "1"));
        }

        s.route("games.example/NewApi/expert_forum", call -> {
            List<Map<String, String>> shown = new ArrayList<>();
            for (Map<String, String> p : posts) if (p.get("approved").equals("1")) shown.add(0, p);
            int start = Math.max(0, number(call.param("start"), 0));
            int end = Math.min(shown.size(), start + Math.max(0, number(call.param("limit"), 10)));
            JSONArray out = new JSONArray();
            for (Map<String, String> p : shown.subList(Math.min(start, end), end)) {
                out.put(new JSONObject().put("id", p.get("id")).put("user_id", p.get("user_id"))
                        .put("content", p.get("content")).put("created_date", p.get("created_date"))
                        .put("username", p.get("username"))
                        .put("reply", p.get("reply").isEmpty() ? JSONObject.NULL : p.get("reply")));
            }
            return GameServer.reply("1", "Expert forum").put("forum", out);
        });
        s.route("games.example/NewApi/submitPost", call -> {
            Data.User u = call.user(data);
            if (u == null || !u.id.equals(call.param("user_id"))) {
                return GameServer.reply("0", "Your session has expired, please log in again");
            }
            String content = call.param("content").trim();
            if (content.isEmpty()) return GameServer.reply("0", "Please write your comment");
            posts.add(Data.row("id", String.valueOf(posts.size() + 1), "user_id", u.id, "content", content,
                    "created_date", Data.now(), "username", u.username, "reply", "", "approved", "0"));
            return GameServer.reply("1", "Your comment is posted for approval");
        });
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }
}
