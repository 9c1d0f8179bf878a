/* Part of the stand-in API server (see ApiServer): messages, coupons, promotions and the bet log. */
package apiserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class MessagesApi {

    private static final Map<ApiServer, MessagesApi> ALL = new WeakHashMap<>();

    /** One message of a box: the list fields, isreply and its replies (oldest first). */
    static class Msg {
        int id;
        String subject;
        String message;
        String addtime = now(0);
        int status;
        boolean isreply = true;
        final List<Map<String, Object>> replys = new ArrayList<>();
    }

    private int lastId;
    /** Per member: [0] inbox, [1] outbox, newest first. */
    private final Map<String, List<List<Msg>>> boxes = new HashMap<>();
    private final Map<Integer, Map<String, Object>> promotions = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> coupons = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> bets = new HashMap<>();

    static void register(ApiServer s) {
        MessagesApi m = new MessagesApi();
        ALL.put(s, m);
        m.promotion("首存优惠", 100, 58, 0);
        m.promotion("周末返水", 200, 88, 2 * 3600);
        m.promotion("新年红包", 0, 0, -1);
        s.route("/api/msgreceivelist.ashx", r -> m.list(r, 0));
        s.route("/api/msgsendlist.ashx", r -> m.list(r, 1));
        s.route("/api/viewmessage.ashx", m::view);
        s.route("/api/replymessage.ashx", m::reply);
        s.route("/api/deletemessage.ashx", m::delete);
        s.route("/api/sendmessage.ashx", m::send);
        s.route("/api/promotionlist.ashx", m::promotionList);
        s.route("/api/grabcoupon.ashx", m::grab);
        s.route("/api/coupons.ashx", m::couponList);
        s.route("/api/bethistory.ashx", m::betHistory);
    }

    /** Drops a message from customer service into a member's inbox; returns its id. */
    public static int deliver(ApiServer s, String member, String subject, String message, boolean isreply) {
        MessagesApi m = ALL.get(s);
        Msg msg = new Msg();
        msg.id = ++m.lastId;
        msg.subject = subject;
        msg.message = message;
        msg.isreply = isreply;
        m.box(member, 0).add(0, msg);
        return msg.id;
    }

    /** A reply from customer service to a message in a member's box (1 inbox, 2 outbox). */
    public static void answer(ApiServer s, String member, int type, int id, String message) throws ApiServer.ApiError {
        ALL.get(s).find(member, type, id).replys.add(reply(false, message));
    }

    /** Uses the member's unused coupon id (for a transfer): its money, or 0. */
    static double use(ApiServer s, String member, int id) {
        for (Map<String, Object> c : ALL.get(s).coupons.getOrDefault(member, Collections.emptyList()))
            if (c.get("id").equals(id) && (Integer) c.get("status") == 1) {
                c.put("status", 2);
                c.put("usetime", now(0));
                return ((Number) c.get("money")).doubleValue();
            }
        return 0;
    }

    /** Unread messages in the member's inbox (for loopaccess). */
    public static int unread(ApiServer s, String member) {
        int n = 0;
        for (Msg msg : ALL.get(s).box(member, 0))
            n += msg.status == 0 ? 1 : 0;
        return n;
    }

    /** Records a bet of a member: product 1-9, time "yyyy-MM-dd HH:mm:ss". */
    public static void bet(ApiServer s, String member, int productid, String bettime, float amount, float winloss) {
        // Every bet recorded here gets the same bet type, bet content, sport name, handicap and
        // odds. Only id, product, area, amount, win/loss and time vary. The area counts up from
        // the member's list size, so a member's third bet gets R1002.
        Map<String, Object> b = new LinkedHashMap<>();
        List<Map<String, Object>> list = ALL.get(s).bets.computeIfAbsent(member, k -> new ArrayList<>());
        b.put("id", list.size() + 1);
        b.put("productid", productid);
        b.put("area", "R" + (1000 + list.size()));
        b.put("bettype", "单注");
        b.put("betcontent", "庄");
        b.put("sportname", "足球");
        b.put("handicap", 0.5f);
        b.put("odds", 1.95f);
        b.put("betamout", amount);
        b.put("winloss", winloss);
        b.put("bettime", bettime);
        list.add(b);
    }

    private List<Msg> box(String member, int i) {
        return boxes.computeIfAbsent(member, k -> Arrays.asList(new ArrayList<>(), new ArrayList<>())).get(i);
    }

    private Msg find(String member, int type, int id) throws ApiServer.ApiError {
        for (Msg msg : box(member, type == 2 ? 1 : 0))
            if (msg.id == id)
                return msg;
        throw new ApiServer.ApiError(40001, "消息不存在");
    }

    private static String now(long plusSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusSeconds * 1000));
    }

    private static Map<String, Object> reply(boolean member, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("addtime", now(0));
        r.put("ismember", member);
        r.put("message", message);
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int num(ApiServer.Req r, String name, int def) {
        String v = r.get(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    /** Page pageindex (1-based) of pagesize items. */
    private static <T> List<T> page(ApiServer.Req r, List<T> all) {
        int size = num(r, "pagesize", 10), from = (num(r, "pageindex", 1) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private Map<String, Object> list(ApiServer.Req r, int box) throws ApiServer.ApiError {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Msg msg : page(r, box(r.member().name, box)))
            rows.add(row(msg));
        return map("list", rows);
    }

    private static Map<String, Object> row(Msg msg) {
        return map("id", msg.id, "subject", msg.subject, "message", msg.message, "addtime", msg.addtime, "status", msg.status);
    }

    private Map<String, Object> view(ApiServer.Req r) throws ApiServer.ApiError {
        Msg msg = find(r.member().name, num(r, "type", 1), num(r, "id", 0));
        Map<String, Object> a = row(msg);
        a.put("isreply", msg.isreply);
        a.put("type", num(r, "type", 1));
        List<Map<String, Object>> newestFirst = new ArrayList<>(msg.replys);
        Collections.reverse(newestFirst);
        a.put("replys", newestFirst);
        msg.status = 1;
        return a;
    }

    private Map<String, Object> reply(ApiServer.Req r) throws ApiServer.ApiError {
        Msg msg = find(r.member().name, num(r, "type", 1), num(r, "id", 0));
        if (!msg.isreply)
            throw new ApiServer.ApiError(40001, "该消息不能回复");
        msg.replys.add(reply(true, r.need("message")));
        return map("id", msg.id, "type", num(r, "type", 1), "message", r.get("message"));
    }

    private Map<String, Object> delete(ApiServer.Req r) throws ApiServer.ApiError {
        String ids = r.need("ids");
        List<Msg> box = box(r.member().name, num(r, "type", 1) == 2 ? 1 : 0);
        for (String id : ids.split(","))
            box.removeIf(msg -> String.valueOf(msg.id).equals(id.trim()));
        return map("idx", ids, "type", num(r, "type", 1));
    }

    private Map<String, Object> send(ApiServer.Req r) throws ApiServer.ApiError {
        Msg msg = new Msg();
        String member = r.member().name;
        msg.subject = r.need("subject");
        msg.message = r.need("message");
        msg.status = 1;
        msg.id = ++lastId;
        box(member, 1).add(0, msg);
        return map("id", msg.id);
    }

    /** starts in seconds from now, or -1 for a promotion without a start ("" starttime). */
    private void promotion(String name, float deposit, float money, int starts) {
        Map<String, Object> p = new LinkedHashMap<>();
        List<Map<String, Object>> conditions = new ArrayList<>();
        for (int i = 1; i <= 3; i++)
            conditions.add(map("type", i, "isvalid", true, "amount", deposit, "item", "元"));
        p.put("promotionid", promotions.size() + 1);
        p.put("name", name);
        p.put("stake", 10);
        p.put("money", money);
        p.put("deposit", deposit);
        p.put("starttime", starts < 0 ? "" : now(starts));
        p.put("remains", starts < 0 ? 0 : 100);
        p.put("frequency", "每人一次");
        p.put("conditions", conditions);
        promotions.put((Integer) p.get("promotionid"), p);
    }

    private Map<String, Object> promotionList(ApiServer.Req r) {
        return map("servertime", now(0), "list", new ArrayList<>(promotions.values()));
    }

    private Map<String, Object> grab(ApiServer.Req r) throws ApiServer.ApiError {
        String member = r.member().name;
        Map<String, Object> p = promotions.get(num(r, "promotionid", 0));
        if (p == null || "".equals(p.get("starttime")) || (Integer) p.get("remains") <= 0)
            throw new ApiServer.ApiError(40001, "优惠券已抢完");
        if (now(0).compareTo((String) p.get("starttime")) < 0)
            throw new ApiServer.ApiError(40001, "活动尚未开始");
        List<Map<String, Object>> mine = coupons.computeIfAbsent(member, k -> new ArrayList<>());
        for (Map<String, Object> c : mine)
            if (c.get("promotionid").equals(p.get("promotionid")))
                throw new ApiServer.ApiError(40001, "您已领取过该优惠券");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", mine.size() + 1);
        c.put("promotionid", p.get("promotionid"));
        c.put("promotionname", p.get("name"));
        c.put("productcode", "ALL");
        c.put("money", p.get("money"));
        c.put("deposit", p.get("deposit"));
        c.put("stake", p.get("stake"));
        c.put("status", 1);
        c.put("addtime", now(0));
        c.put("validtime", now(7 * 24 * 3600));
        c.put("usetime", "");
        mine.add(0, c);
        p.put("remains", (Integer) p.get("remains") - 1);
        return c;
    }

    private Map<String, Object> couponList(ApiServer.Req r) throws ApiServer.ApiError {
        int type = num(r, "type", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : coupons.getOrDefault(r.member().name, Collections.emptyList()))
            if (type == 0 || (type == 1) == ((Integer) c.get("status") == 1))
                rows.add(c);
        return map("list", page(r, rows));
    }

    private Map<String, Object> betHistory(ApiServer.Req r) throws ApiServer.ApiError {
        String member = r.member().name;
        int productid = num(r, "productid", 0);
        long from = time(r.need("starttime")), to = time(r.need("endtime"));
        List<Map<String, Object>> rows = new ArrayList<>();
        TreeMap<Integer, Map<String, Object>> totals = new TreeMap<>();
        for (Map<String, Object> b : bets.getOrDefault(member, Collections.emptyList())) {
            long t = time(((String) b.get("bettime")).substring(0, 16));
            int pid = (Integer) b.get("productid");
            if (t < from || t > to || (productid != 0 && pid != productid))
                continue;
            if (productid != 0) {
                rows.add(0, b);
                continue;
            }
            Map<String, Object> sum = totals.computeIfAbsent(pid, k -> map("id", k, "count", 0, "stake", 0f, "winloss", 0f));
            sum.put("count", (Integer) sum.get("count") + 1);
            sum.put("stake", (Float) sum.get("stake") + (Float) b.get("betamout"));
            sum.put("winloss", (Float) sum.get("winloss") + (Float) b.get("winloss"));
        }
        return map("list", page(r, productid == 0 ? new ArrayList<>(totals.values()) : rows));
    }

    private static long time(String t) throws ApiServer.ApiError {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t).getTime();
        } catch (ParseException e) {
            throw new ApiServer.ApiError(40002, "bad time " + t);
        }
    }
}
