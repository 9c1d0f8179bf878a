/* Part of the stand-in API server (see ApiServer): the account endpoints (codes, bindings, password, real name, address, districts). */
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {

    private static final Map<ApiServer, AccountApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** id, parent id (0 for a province), name. */
    private static final Object[][] DISTRICTS = {
        {1, 0, "北京市"}, {2, 0, "广东省"}, {3, 0, "浙江省"},
        {101, 1, "北京市"}, {201, 2, "广州市"}, {202, 2, "深圳市"}, {301, 3, "杭州市"}, {302, 3, "宁波市"},
        {10101, 101, "朝阳区"}, {10102, 101, "海淀区"}, {20101, 201, "天河区"}, {20102, 201, "越秀区"},
        {20201, 202, "南山区"}, {20202, 202, "福田区"}, {30101, 301, "西湖区"}, {30102, 301, "上城区"},
        {30201, 302, "海曙区"}, {30202, 302, "江北区"},
    };

    private final ApiServer s;
    private final Random random = new Random();
    /** Per member: the address the last code went to, and the code. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Per member: consignee, mobile, address of the delivery address. */
    private final Map<String, String[]> delivery = new ConcurrentHashMap<>();

    private AccountApi(ApiServer s) {
        this.s = s;
    }

    public static AccountApi of(ApiServer s) {
        return APIS.get(s);
    }

    /** The last code sent to the member and not used yet, or null. */
    public String code(String member) {
        String[] c = codes.get(member);
        return c == null ? null : c[1];
    }

    /** Uses up the code last sent to the member at the address to; false if it does not match. */
    public boolean use(String member, String to, String code) {
        String[] c = codes.get(member);
        if (c == null || !c[0].equals(to) || !c[1].equals(code))
            return false;
        codes.remove(member);
        return true;
    }

    static void register(ApiServer s) {
        AccountApi a = new AccountApi(s);
        APIS.put(s, a);
        s.route("/api/sendmobilecode.ashx", req -> a.send(req.member(), "mobile", req.need("mobile")));
        s.route("/api/sendemailcode.ashx", req -> a.send(req.member(), "email", req.need("email")));
        s.route("/api/sendresetpwdmobilecode.ashx", req -> a.send(a.find("mobile", req.need("mobile")), "mobile", req.get("mobile")));
        s.route("/api/sendresetpwdemailcode.ashx", req -> a.send(a.find("email", req.need("email")), "email", req.get("email")));
        s.route("/api/bindmobile.ashx", req -> a.bind(req, true, req.need("mobile")));
        s.route("/api/bindemail.ashx", req -> a.bind(req, false, req.need("email")));
        s.route("/api/unbindmobile.ashx", req -> a.bind(req, true, null));
        s.route("/api/unbindemail.ashx", req -> a.bind(req, false, null));
        s.route("/api/resetpassword.ashx", req -> {
            String key = "2".equals(req.get("type")) ? "email" : "mobile";
            State.Member m = a.find(key, req.need(key));
            String pwd = a.password(req);
            a.check(m, req.get(key), req.need("code"));
            m.password = pwd;
            return null;
        });
        s.route("/api/modifypassword.ashx", req -> {
            State.Member m = req.member();
            if (!m.password.equals(req.get("oldpassword")))
                throw new ApiServer.ApiError(40001, "wrong password");
            m.password = a.password(req);
            return null;
        });
        s.route("/api/bindrealname.ashx", req -> {
            State.Member m = req.member();
            m.realname = req.need("lastname") + req.need("firstname");
            m.gender = Integer.parseInt(req.need("gender"));
            m.birthday = req.need("birthday");
            return null;
        });
        s.route("/api/getdeliveryinfo.ashx", req -> {
            String[] d = a.delivery.getOrDefault(req.member().name, new String[] {"", "", ""});
            return Map.of("consignee", d[0], "mobile", d[1], "address", d[2]);
        });
        s.route("/api/deliveryinfo.ashx", req -> {
            State.Member m = req.member();
            a.delivery.put(m.name, new String[] {req.need("consignee"), req.need("mobile"), req.need("address")});
            m.address = req.get("address");
            return null;
        });
        s.route("/api/district.ashx", req -> {
            int pid = "province".equals(req.need("type")) ? 0 : Integer.parseInt(req.need("pid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] d : DISTRICTS)
                if (d[1].equals(pid))
                    list.add(Map.of("id", d[0], "name", d[2]));
            return Map.of("list", list);
        });
    }

    /** The name of the district id under the district pid (0 for a province), else errcode 40001. */
    static String district(int id, int pid) throws ApiServer.ApiError {
        for (Object[] d : DISTRICTS)
            if (d[0].equals(id) && d[1].equals(pid))
                return (String) d[2];
        throw new ApiServer.ApiError(40001, "no such district");
    }

    private Map<String, Object> send(State.Member m, String key, String to) {
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(m.name, new String[] {to, code});
        System.out.println("[code] " + m.name + " " + to + ": " + code);
        return Map.of(key, to);
    }

    /** Binds the mobile (or email) to, checking the code sent there; a null to unbinds the current one. */
    private Map<String, Object> bind(ApiServer.Req req, boolean mobile, String to) throws ApiServer.ApiError {
        State.Member m = req.member();
        check(m, to != null ? to : mobile ? m.mobile : m.email, req.need("code"));
        String v = to == null ? "" : to;
        if (mobile) {
            m.mobile = v;
            m.ismobile = to != null;
        } else {
            m.email = v;
            m.isemail = to != null;
        }
        return to == null ? null : Map.of(mobile ? "mobile" : "email", to);
    }

    private void check(State.Member m, String to, String code) throws ApiServer.ApiError {
        if (!use(m.name, to, code))
            throw new ApiServer.ApiError(40001, "wrong code");
    }

    private String password(ApiServer.Req req) throws ApiServer.ApiError {
        String pwd = req.need("password");
        if (!pwd.equals(req.get("cmfpassword")))
            throw new ApiServer.ApiError(40001, "passwords differ");
        return pwd;
    }

    /** The member whose mobile or email (key) is value. */
    private State.Member find(String key, String value) throws ApiServer.ApiError {
        for (State.Member m : s.state.members.values())
            if (value.equals("email".equals(key) ? m.email : m.mobile))
                return m;
        throw new ApiServer.ApiError(40001, "no member with this " + key);
    }
}
