package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stands in for the earphone app's account server (com.tellerix.audio.api.WookApi: verify codes,
 * register, login, reset and edit password, edit e-mail/phone, user info, product manuals). Sign-in
 * is not rebuilt: accounts live in memory for the run (Accounts), and a "sent" verify code is kept
 * (sentCode) instead of being mailed.
 */
public final class WookAccountServer {

    private static final Accounts accounts = new Accounts();

    private WookAccountServer() {
    }

    /** The last verify code sent to userName, as its owner would read it from the mail or SMS. */
    public static String sentCode(String userName) {
        return accounts.sentCode(userName);
    }

    static void register(LoopbackServer server, String prefix) {
        server.on(prefix + "account/sendVerify", r -> accounts.sendCode(r.form().get("userName")));
        server.on(prefix + "account/register", r -> {
            Map<String, String> f = r.form();
            return accounts.register(f.get("areaCode"), f.get("userName"), f.get("vcode"), f.get("password"));
        });
        server.on(prefix + "account/login", r -> accounts.login(r.form().get("userName"), r.form().get("password"), null));
        server.on(prefix + "account/resetPassword", r -> {
            Map<String, String> f = r.form();
            return accounts.resetPassword(f.get("userName"), f.get("vcode"), f.get("password"), f.get("rePassword"));
        });
        server.on(prefix + "account/editPassword", r ->
                accounts.editPassword(accounts.byToken(r), r.form().get("oldPassword"), r.form().get("newPassword")));
        server.on(prefix + "account/editEmail", r ->
                accounts.editName(accounts.byToken(r), r.form().get("userName"), r.form().get("vcode")));
        server.on(prefix + "user/info", r -> {
            Accounts.Account account = accounts.byToken(r);
            if (account == null || !account.uid.equals(r.query.get("uid"))) return Accounts.reply(7, "not signed in", null);
            JsonObject data = new JsonObject();
            data.add("userInfo", Accounts.userInfo(account));
            return Accounts.reply(0, "ok", data);
        });
        server.on(prefix + "product/specification", r -> {
            JsonArray manuals = new JsonArray();
            manuals.add("http://" + server.hostAndPort() + "/manuals/" + r.query.get("productId") + "_" + r.query.get("lang") + ".pdf");
            return Accounts.reply(0, "ok", manuals);
        });
    }
}
