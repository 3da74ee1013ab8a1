package stubserver;

import java.util.HashSet;
import java.util.Set;
import org.json.JSONObject;

/**
 * Launch and account calls: static_data (helpline numbers and the version codes of
 * {@link Data#versionCurrent} / {@link Data#versionMin}), login, social_login, registration, the
 * sign-up OTP check, and the forgotten-password reset (mobile -> OTP -> new password). OTPs go out
 * through {@link Data#sendOtp}, whose log a test reads as the user would read the SMS.
 */
final class AuthRoutes {

    private AuthRoutes() {
    }

    static void register(GameServer s) {
        final Data d = s.data;
        final String helpline = "9876543210", whatsapp = "9876543211";
        // Users who proved their mobile with the reset OTP and may now set a new password.
        final Set<String> mayReset = new HashSet<>();

        s.route("games-api.example/NewApi/static_data", call -> {
            JSONObject r = GameServer.reply("1", "Success");
            r.put("static_data", new JSONObject().put("mobile", helpline).put("whatsapp", whatsapp));
            r.put("app_setting", new JSONObject().put("id", "1").put("name", "Laxmi").put("is_run_mode", "1")
                    .put("uri_current", "https://games-site.example/app")
                    .put("version_code_current", d.versionCurrent).put("version_code_min", d.versionMin)
                    .put("update_info", "A new version of the app is available.")
                    .put("update_date", Data.now().substring(0, 10)));
            return r;
        });

        s.route("games-api.example/NewApi/login", call -> {
            Data.User u = d.userByName(call.param("username"));
            if (u == null || u.password.isEmpty() || !u.password.equals(call.param("password"))) {
                return GameServer.reply("0", "Invalid user name or password");
            }
            if (!u.verified) {
                d.sendOtp(u);
                return GameServer.reply("3", "Please verify your mobile number").put("id", u.id);
            }
            return GameServer.reply(u.locha ? "99" : "1", "Login successful")
                    .put("token", d.signIn(u)).put("user", u.toJson());
        });

        s.route("games-api.example/NewApi/social_login", call -> {
            String provider = call.param("provider"), providerId = call.param("provider_id");
            String email = call.param("email");
            if (providerId.isEmpty()) {
                return GameServer.reply("0", "Sign-in failed, please try again");
            }
            Data.User u = null;
            for (Data.User x : d.users) {
                if (x.registerType.equals(provider) && x.providerId.equals(providerId)) u = x;
            }
            if (u == null) {
                // First sign-in with this account: a verified user, named after the account.
                String name = call.param("username");
                u = d.addUser(name, provider + "_" + providerId, call.param("mobile"), "", false);
                u.registerType = provider;
                u.providerId = providerId;
                u.email = email;
            }
            return GameServer.reply("1", "Login successful").put("token", d.signIn(u)).put("user_details", u.toJson());
        });

        s.route("games-api.example/NewApi/registration", call -> {
            String name = call.param("name"), username = call.param("username"), mobile = call.param("mobile");
            String password = call.param("password");
            if (name.isEmpty() || username.isEmpty() || mobile.isEmpty() || password.length() < 6) {
                return GameServer.reply("0", "Please fill in every field");
            }
            if (d.userByName(username) != null) {
                return GameServer.reply("0", "This user name is already taken");
            }
            if (d.userByMobile(mobile) != null) {
                return GameServer.reply("0", "This mobile number is already registered");
            }
            Data.User u = d.addUser(name, username, mobile, password, false);
            u.email = call.param("email");
            u.verified = false;
            d.sendOtp(u);
            return GameServer.reply("1", "An OTP has been sent to your mobile number").put("user_details", u.toJson());
        });

        s.route("games.example/api/verify_otp", call -> {
            Data.User u = d.userById(call.param("id"));
            if (u == null || u.otp.isEmpty() || !u.otp.equals(call.param("otp"))) {
                return GameServer.reply("0", "Invalid OTP");
            }
            u.verified = true;
            u.otp = "";
            return GameServer.reply("1", "Your mobile number is verified").put("token", d.signIn(u)).put("user", u.toJson());
        });

        s.route("service.example/backend/forgetpassword", call -> {
            String mobile = call.param("mobile");
            Data.User u = mobile.isEmpty() ? null : d.userByMobile(mobile);
            if (u == null) {
                return GameServer.reply("0", "This mobile number is not registered");
            }
            d.sendOtp(u);
            mayReset.remove(u.id);
            return GameServer.reply("1", "An OTP has been sent to your mobile number").put("id", u.id);
        });

        s.route("service.example/backend/verify_otp", call -> {
            Data.User u = d.userById(call.param("id"));
            if (u == null || u.otp.isEmpty() || !u.otp.equals(call.param("otp"))) {
                return GameServer.reply("0", "Invalid OTP");
            }
            u.otp = "";
            mayReset.add(u.id);
            return GameServer.reply("1", "OTP verified");
        });

        s.route("service.example/backend/resetpass", call -> {
            String id = call.param("id"), password = call.param("password");
            if (!mayReset.contains(id)) {
                return GameServer.reply("0", "Please verify the OTP first");
            }
            if (password.length() < 6) {
                return GameServer.reply("0", "The password needs at least 6 characters");
            }
            d.userById(id).password = password;
            mayReset.remove(id);
            return GameServer.reply("1", "Your password has been changed. Please sign in with the new password.");
        });
    }
}
