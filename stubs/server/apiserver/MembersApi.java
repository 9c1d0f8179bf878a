/* Part of the stand-in API server (see ApiServer): register, login, member info and the mirror list. */
package apiserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MembersApi {

    public static final int MAX_TRIES = 5;

    static void register(ApiServer s) {
        s.route("/api/register.ashx", req -> {
            String name = req.need("membername");
            if (s.state.members.containsKey(name))
                throw new ApiServer.ApiError(40004, "member name taken");
            String pwd = req.need("password");
            if (!pwd.equals(req.get("cmfpassword")))
                throw new ApiServer.ApiError(40006, "passwords differ");
            String email = req.need("email");
            for (State.Member o : s.state.members.values())
                if (o.email.equalsIgnoreCase(email))
                    throw new ApiServer.ApiError(40005, "email taken");
            return products(token(add(s.state, name, pwd, email)), req);
        });
        s.route("/api/login.ashx", req -> {
            State.Member m = s.state.members.get(req.need("membername"));
            if (m == null)
                throw new ApiServer.ApiError(40016, "no such member");
            if (m.failures >= MAX_TRIES)
                throw new ApiServer.ApiError(40035, "account locked");
            if (!m.password.equals(req.get("password"))) {
                m.failures++;
                throw new ApiServer.ApiError(40001, "wrong password#" + (MAX_TRIES - m.failures));
            }
            m.failures = 0;
            m.lastlogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            return products(token(m), req);
        });
        s.route("/api/memberinfo.ashx", req -> {
            State.Member m = req.member();
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("coupons", m.coupons);
            a.put("realname", m.realname);
            a.put("birthday", m.birthday);
            a.put("gender", m.gender);
            a.put("lastlogin", m.lastlogin);
            a.put("password", m.password);
            a.put("mindeposit", m.mindeposit);
            a.put("maxdeposit", m.maxdeposit);
            a.put("minwithdrawal", m.minwithdrawal);
            a.put("maxwithdrawal", m.maxwithdrawal);
            a.put("ismobile", m.ismobile);
            a.put("mobile", m.mobile);
            a.put("isemail", m.isemail);
            a.put("email", m.email);
            a.put("isthirdpay", m.isthirdpay);
            a.put("thirdpayurl", m.thirdpayurl.isEmpty() ? req.base() + "/thirdpay" : m.thirdpayurl);
            a.put("minthirdpay", m.minthirdpay);
            a.put("maxthirdpay", m.maxthirdpay);
            a.put("address", m.address);
            a.put("thirdpaystatus", m.thirdpaystatus);
            a.put("minalipay", m.minalipay);
            a.put("maxalipay", m.maxalipay);
            return a;
        });
        // UedUrlLinkPolling's mirror list: comma-separated base URLs, this server when none are set.
        s.raw("/android.txt", req -> String.join(",", s.state.mirrors.isEmpty()
                ? Collections.singletonList(req.base()) : s.state.mirrors).getBytes(StandardCharsets.UTF_8));
    }

    /** A new member in the state. */
    public static State.Member add(State state, String name, String pwd, String email) {
        State.Member m = new State.Member();
        m.name = name;
        m.password = pwd;
        m.email = email;
        state.members.put(name, m);
        return m;
    }

    /** Adds the game addresses ("plocations") that the login and register answers carry. */
    private static Map<String, Object> products(Map<String, Object> a, ApiServer.Req req) {
        Map<String, Object> products = new LinkedHashMap<>();
        for (String p : new String[] {"sports", "lotto", "gdcasino", "kimpi", "keno", "aggame"})
            products.put(p, req.base() + "/game/" + p);
        a.put("plocations", products);
        return a;
    }

    /** Issues a fresh access token to m. */
    private static Map<String, Object> token(State.Member m) {
        if (m.token != null)
            m.replaced.add(m.token);
        m.token = UUID.randomUUID().toString();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("access_token", m.token);
        a.put("expires_in", 7200);
        return a;
    }
}
