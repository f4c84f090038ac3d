/*
 * Keeps accounts in memory, keyed by sign-in name. Every method answers with the JSON that reply
 * builds: errorCode 0 means success, and data is present only when given. A verify code is six
 * digits taken from a hash of the name and the clock. It stays usable until the next sendCode for
 * that name, and register, resetPassword, editName and a login without a password all check it.
 */
package servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the account store behind the two account servers (WookAccountServer,
 * AiAccountServer): accounts in memory for the run, verify codes kept here instead of being mailed.
 * Refusals carry the codes that both apps' ResponseCode classes turn into messages.
 */
final class Accounts {

    static final class Account {
        String uid, userName, password, token, email, phone, areaCode, nickName, iconUrl, sex, birth, location;
    }

    final Map<String, Account> byName = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    String sendCode(String userName) {
        if (userName == null || userName.isEmpty()) return reply(2005, "userName is empty", null);
        codes.put(userName, String.format("%06d", Math.floorMod((userName + System.nanoTime()).hashCode(), 1000000)));
        return reply(0, "sent", null);
    }

    String sentCode(String userName) {
        return codes.get(userName);
    }

    boolean codeMatches(String userName, String code) {
        return userName != null && code != null && code.equals(codes.get(userName));
    }

    String register(String areaCode, String userName, String vcode, String password) {
        if (!codeMatches(userName, vcode)) return reply(2009, "wrong verify code", null);
        if (byName.containsKey(userName)) return reply(2002, "account exists", null);
        Account account = new Account();
        account.uid = String.valueOf(10000 + byName.size());
        account.userName = userName;
        account.nickName = userName;
        account.areaCode = areaCode;
        account.password = password;
        setName(account, userName);
        byName.put(userName, account);
        return reply(0, "registered", null);
    }

    /** Signs in with the password, or with a verify code when password is null. */
    String login(String userName, String password, String vcode) {
        Account account = userName == null ? null : byName.get(userName);
        if (account == null) return reply(2003, "no such account", null);
        if (password != null ? !account.password.equals(password) : !codeMatches(userName, vcode)) {
            return reply(password != null ? 2025 : 2009, "wrong password or code", null);
        }
        // The token is the clock in hex followed by the uid. byToken finds an account by scanning
        // every account, so each new sign-in replaces the account's previous token.
        account.token = Long.toHexString(System.nanoTime()) + account.uid;
        JsonObject data = new JsonObject();
        data.addProperty("token", account.token);
        data.add("userInfo", userInfo(account));
        return reply(0, "ok", data);
    }

    String resetPassword(String userName, String vcode, String password, String again) {
        Account account = userName == null ? null : byName.get(userName);
        if (account == null) return reply(2003, "no such account", null);
        if (!codeMatches(userName, vcode)) return reply(2009, "wrong verify code", null);
        if (password == null || !password.equals(again)) return reply(6, "passwords differ", null);
        account.password = password;
        return reply(0, "ok", null);
    }

    String editPassword(Account account, String oldPassword, String newPassword) {
        if (account == null) return reply(7, "not signed in", null);
        if (!account.password.equals(oldPassword)) return reply(2038, "wrong password", null);
        account.password = newPassword;
        return reply(0, "ok", null);
    }

    /** Moves the account to a new e-mail or phone number, checked with the code sent to it: it signs in with that from now on. */
    String editName(Account account, String userName, String vcode) {
        if (account == null) return reply(7, "not signed in", null);
        if (!codeMatches(userName, vcode)) return reply(2009, "wrong verify code", null);
        byName.remove(account.userName);
        account.userName = userName;
        setName(account, userName);
        byName.put(userName, account);
        return reply(0, "ok", null);
    }

    Account byToken(LoopbackServer.Request r) {
        String token = r.headers.get("token");
        for (Account account : byName.values()) {
            if (account.token != null && account.token.equals(token)) return account;
        }
        return null;
    }

    private static void setName(Account account, String userName) {
        if (userName.contains("@")) account.email = userName; else account.phone = userName;
    }

    static JsonObject userInfo(Account account) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", account.uid);
        info.addProperty("uuid", account.uid);
        info.addProperty("userName", account.userName);
        info.addProperty("nickName", account.nickName);
        info.addProperty("email", account.email);
        info.addProperty("phone", account.phone);
        info.addProperty("mobile", account.phone);
        info.addProperty("areaCode", account.areaCode);
        info.addProperty("iconUrl", account.iconUrl);
        info.addProperty("sex", account.sex);
        info.addProperty("birth", account.birth);
        info.addProperty("location", account.location);
        return info;
    }

    static String reply(int errorCode, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return body.toString();
    }
}
