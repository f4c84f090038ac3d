package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the earphone app's account server (com.tellerix.audio.api.WookApi: verify codes,
 * register, login, reset and edit password, edit e-mail/phone, user info, product manuals). Sign-in
 * is not rebuilt: accounts live in memory for the run, and a "sent" verify code is kept here
 * (sentCode) instead of being mailed.
 */
public final class WookAccountServer {

    private static final class Account {
        String uid, userName, password, token, email, phone;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private WookAccountServer() {
    }

    /** The last verify code sent to userName, as its owner would read it from the mail or SMS. */
    public static String sentCode(String userName) {
        return codes.get(userName);
    }

    static void register(LoopbackServer server, String prefix) {
        server.on(prefix + "account/sendVerify", r -> {
            String userName = r.form().get("userName");
            if (userName == null || userName.isEmpty()) return reply(1, "userName is empty");
            codes.put(userName, String.format("%06d", Math.floorMod((userName + System.nanoTime()).hashCode(), 1000000)));
            return reply(0, "sent");
        });
        server.on(prefix + "account/register", r -> {
            Map<String, String> f = r.form();
            String userName = f.get("userName");
            if (!codeMatches(userName, f.get("vcode"))) return reply(2, "wrong verify code");
            if (accounts.containsKey(userName)) return reply(3, "account exists");
            Account account = new Account();
            account.uid = String.valueOf(10000 + accounts.size());
            account.userName = userName;
            account.password = f.get("password");
            if (userName.contains("@")) account.email = userName; else account.phone = userName;
            accounts.put(userName, account);
            return reply(0, "registered");
        });
        server.on(prefix + "account/login", r -> {
            Map<String, String> f = r.form();
            Account account = accounts.get(String.valueOf(f.get("userName")));
            if (account == null || !account.password.equals(f.get("password"))) return reply(4, "wrong account or password");
            account.token = Long.toHexString(System.nanoTime()) + account.uid;
            JsonObject data = new JsonObject();
            data.addProperty("token", account.token);
            data.add("userInfo", userInfo(account));
            return reply(0, "ok", data);
        });
        server.on(prefix + "account/resetPassword", r -> {
            Map<String, String> f = r.form();
            Account account = accounts.get(String.valueOf(f.get("userName")));
            if (account == null) return reply(5, "no such account");
            if (!codeMatches(account.userName, f.get("vcode"))) return reply(2, "wrong verify code");
            if (!String.valueOf(f.get("password")).equals(f.get("rePassword"))) return reply(6, "passwords differ");
            account.password = f.get("password");
            return reply(0, "ok");
        });
        server.on(prefix + "account/editPassword", r -> {
            Account account = byToken(r);
            if (account == null) return reply(7, "not signed in");
            Map<String, String> f = r.form();
            if (!account.password.equals(f.get("oldPassword"))) return reply(4, "wrong password");
            account.password = f.get("newPassword");
            return reply(0, "ok");
        });
        server.on(prefix + "account/editEmail", r -> {
            Account account = byToken(r);
            if (account == null) return reply(7, "not signed in");
            Map<String, String> f = r.form();
            String userName = f.get("userName");
            if (!codeMatches(userName, f.get("vcode"))) return reply(2, "wrong verify code");
            if (userName.contains("@")) account.email = userName; else account.phone = userName;
            return reply(0, "ok");
        });
        server.on(prefix + "user/info", r -> {
            Account account = byToken(r);
            if (account == null || !account.uid.equals(r.query.get("uid"))) return reply(7, "not signed in");
            JsonObject data = new JsonObject();
            data.add("userInfo", userInfo(account));
            return reply(0, "ok", data);
        });
        server.on(prefix + "product/specification", r -> {
            JsonArray manuals = new JsonArray();
            manuals.add("http://" + server.hostAndPort() + "/manuals/" + r.query.get("productId") + "_" + r.query.get("lang") + ".pdf");
            JsonObject body = new JsonObject();
            body.addProperty("errorCode", 0);
            body.addProperty("message", "ok");
            body.add("data", manuals);
            return body.toString();
        });
    }

    private static boolean codeMatches(String userName, String code) {
        return userName != null && code != null && code.equals(codes.get(userName));
    }

    private static Account byToken(LoopbackServer.Request r) {
        String token = r.headers.get("token");
        for (Account account : accounts.values()) {
            if (account.token != null && account.token.equals(token)) return account;
        }
        return null;
    }

    private static JsonObject userInfo(Account account) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", account.uid);
        info.addProperty("userName", account.userName);
        info.addProperty("nickName", account.userName);
        info.addProperty("email", account.email);
        info.addProperty("phone", account.phone);
        return info;
    }

    private static String reply(int errorCode, String message) {
        return reply(errorCode, message, null);
    }

    private static String reply(int errorCode, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return body.toString();
    }
}
