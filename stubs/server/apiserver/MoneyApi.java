/* Part of the stand-in API server (see ApiServer): the money endpoints (wallets, bank lists, settings, deposits, bank cards, withdrawals, transfers, bonus, history). */
package apiserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MoneyApi {

    private static final Map<ApiServer, MoneyApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    /** The wallet codes. */
    static final String[] WALLETS = {"main", "hold", "sportsbook", "grandsuite", "keno", "gdcasino", "ptcasino", "aggame", "lotto"};
    /** Bank code, bank type, name. */
    private static final Object[][] BANKS = {
        {"CCB", 1, "建设银行"}, {"ICBC", 2, "工商银行"}, {"ABC", 3, "农业银行"}, {"CMBC", 4, "招商银行"},
        {"CMSB", 12, "民生银行"}, {"BOC", 21, "中国银行"}, {"ALIPAY", 24, "支付宝"},
    };
    /** What binding a phone and a bank card earns once (2026). */
    public static final double BONUS = 18;

    /** A deposit (trantype 1), withdrawal (2), transfer (3) or adjustment (4): one history row. */
    static class Deal {
        int id, trantype, status, depositmode;
        double amount;
        String no, addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String source = "", dest = "", remark = "", account = "", address = "", comment = "", bank = "";
    }

    /** One member's money. */
    static class Account {
        final Map<String, Double> wallets = new LinkedHashMap<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        /** Newest first. */
        final List<Deal> deals = new ArrayList<>();
        boolean bonusPaid;

        Account() {
            for (String w : WALLETS)
                wallets.put(w, 0.0);
        }

        void add(String wallet, double amount) {
            wallets.put(wallet, wallets.get(wallet) + amount);
        }
    }

    private final ApiServer s;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private int lastId;

    private MoneyApi(ApiServer s) {
        this.s = s;
    }

    public static MoneyApi of(ApiServer s) {
        return ALL.get(s);
    }

    /** The member's wallets (code to balance), to read or arrange. */
    public synchronized Map<String, Double> wallets(String member) {
        return account(member).wallets;
    }

    /** The bank pays the member's pending deposits: they succeed and raise "main". */
    public synchronized void pay(String member) {
        Account a = account(member);
        for (Deal d : a.deals)
            if (d.trantype == 1 && d.status == 1) {
                d.status = 4;
                a.add("main", d.amount);
            }
    }

    /** Moves the member's last withdrawal to status 2 or 3 (in progress), 4 (failed: refunded) or 5 (paid out). */
    public synchronized void withdrawal(String member, int status) {
        Account a = account(member);
        for (Deal d : a.deals)
            if (d.trantype == 2) {
                if (status >= 4)
                    a.add("hold", -d.amount);
                if (status == 4) {
                    a.add("main", d.amount);
                    d.remark = "银行账户信息有误";
                }
                d.status = status;
                return;
            }
    }

    static void register(ApiServer s) {
        MoneyApi a = new MoneyApi(s);
        ALL.put(s, a);
        a.route("/api/memberwallet.ashx", a::wallet);
        a.route("/api/thirdpaybanklist.ashx", r -> banks("ICBC", "CCB", "ABC", "BOC"));
        a.route("/api/safebanklist.ashx", r -> banks("ICBC", "CMSB", "ALIPAY"));
        a.route("/api/atmbanklist.ashx", r -> banks("CCB", "ICBC", "ABC"));
        a.route("/api/withdrawalbanklist.ashx", r -> banks("CCB", "ICBC", "ABC", "CMBC", "BOC"));
        a.route("/api/depositsetting.ashx", r -> {
            State.Member m = r.member();
            return map("mindeposit", m.mindeposit, "maxdeposit", m.maxdeposit, "minalipay", m.minalipay, "maxalipay", m.maxalipay);
        });
        a.route("/api/thirdpaysetting.ashx", r -> {
            State.Member m = r.member();
            return map("thirdpaystatus", m.thirdpaystatus, "thirdpayurl", m.thirdpayurl.isEmpty() ? r.base() + "/thirdpay" : m.thirdpayurl,
                    "minthirdpay", m.minthirdpay, "maxthirdpay", m.maxthirdpay);
        });
        a.route("/api/withdrawalsetting.ashx", r -> {
            State.Member m = r.member();
            return map("minwithdrawal", m.minwithdrawal, "maxwithdrawal", m.maxwithdrawal, "withdrawalstatus", 0,
                    "realname", m.realname, "ismobile", m.ismobile, "mobile", m.mobile);
        });
        a.route("/api/deposit.ashx", a::deposit);
        a.route("/api/bankaccount.ashx", r -> receiver(num(r, "banktype")));
        a.route("/api/depositbybankaccid.ashx", a::atmDeposit);
        a.route("/api/depositstatus.ashx", a::depositStatus);
        a.route("/api/lastdeposit.ashx", r -> {
            Account acc = a.account(r.member().name);
            for (Deal d : acc.deals)
                if (d.trantype == 1 && d.depositmode == 3 && d.status == 4)
                    return map("depositid", d.id);
            return map("depositid", 0);
        });
        s.raw("/thirdpay", a::thirdpay);
        a.route("/api/memberbanklist.ashx", r -> map("banklist", a.account(r.member().name).cards));
        a.route("/api/addbank.ashx", a::addBank);
        a.route("/api/deletebank.ashx", r -> {
            Integer id = num(r, "id");
            if (!a.account(r.member().name).cards.removeIf(c -> c.get("bankid").equals(id)))
                throw new ApiServer.ApiError(40001, "no such card");
            return null;
        });
        a.route("/api/withdrawal.ashx", a::withdraw);
        a.route("/api/withdrawalstatus.ashx", r -> {
            Deal d = a.deal(r, 2);
            return map("withdrawalid", d.id, "transactionid", d.no, "amount", d.amount, "status", d.status, "remark", d.remark);
        });
        a.route("/api/transfer.ashx", a::transfer);
        a.route("/api/paybindbonus.ashx", a::bonus);
        a.route("/api/history.ashx", a::history);
    }

    private void route(String path, ApiServer.Api api) {
        s.route(path, r -> {
            synchronized (this) {
                return api.handle(r);
            }
        });
    }

    private Map<String, Object> wallet(ApiServer.Req r) throws ApiServer.ApiError {
        String code = r.need("walletcode");
        Double balance = account(r.member().name).wallets.get(code);
        if (balance == null)
            throw new ApiServer.ApiError(40001, "wallet under maintenance");
        return map("walletcode", code, "balance", balance);
    }

    /** Quick deposit (10006): a pending order and the account to pay it to. */
    private Map<String, Object> deposit(ApiServer.Req r) throws ApiServer.ApiError {
        State.Member m = r.member();
        double amount = amount(r);
        Map<String, Object> answer = receiver(num(r, "banktype"));
        Deal d = deal(m.name, 1, amount);
        d.depositmode = 1;
        d.comment = String.format("%04d", d.id % 10000);
        d.bank = (String) answer.get("bankname");
        answer.put("depositid", d.id);
        answer.put("transactionid", d.no);
        answer.put("depositamount", amount);
        answer.put("bankaccid", answer.get("id"));
        answer.put("bankurl", "");
        answer.put("transfermode", 0);
        answer.put("comments", d.comment);
        return answer;
    }

    /** Bank transfer deposit (10007) to the receiving account bankaccid. */
    private Map<String, Object> atmDeposit(ApiServer.Req r) throws ApiServer.ApiError {
        State.Member m = r.member();
        double amount = amount(r);
        Map<String, Object> answer = receiver(num(r, "bankaccid") - 100);
        Deal d = deal(m.name, 1, amount);
        d.depositmode = 2;
        d.bank = (String) answer.get("bankname");
        answer.put("amount", amount);
        return answer;
    }

    private Map<String, Object> depositStatus(ApiServer.Req r) throws ApiServer.ApiError {
        Deal d = deal(r, 1);
        return map("transactionid", d.no, "amount", d.amount, "status", d.status, "remark", d.remark);
    }

    /** The third-party pay page (the thirdpayurl the app opens): paying there credits "main" at once. */
    private synchronized byte[] thirdpay(ApiServer.Req r) throws ApiServer.ApiError {
        String name = r.need("membername");
        if (!s.state.members.containsKey(name))
            throw new ApiServer.ApiError(40001, "no such member");
        Deal d = deal(name, 1, amount(r));
        d.depositmode = 3;
        d.status = 4;
        d.bank = r.get("bankcode");
        account(name).add("main", d.amount);
        return ("<html><body>paid " + d.amount + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private Map<String, Object> addBank(ApiServer.Req r) throws ApiServer.ApiError {
        State.Member m = r.member();
        String no = r.need("bankaccount");
        if (!no.matches("\\d{10,19}"))
            throw new ApiServer.ApiError(40001, "card number must have 10 to 19 digits");
        int province = num(r, "province"), city = num(r, "city");
        String address = AccountApi.district(province, 0) + AccountApi.district(city, province) + AccountApi.district(num(r, "area"), city);
        if (!AccountApi.of(s).use(m.name, m.mobile, r.need("code")))
            throw new ApiServer.ApiError(40001, "wrong code");
        card(m, num(r, "banktype"), no, address);
        return null;
    }

    /** Gives the member a bank card of a bank type, as the bank card page adds one. */
    public synchronized void card(String member, int banktype, String accountno) throws ApiServer.ApiError {
        card(s.state.members.get(member), banktype, accountno, "北京市北京市朝阳区");
    }

    private void card(State.Member m, int banktype, String accountno, String address) throws ApiServer.ApiError {
        Object[] bank = bank(banktype);
        account(m.name).cards.add(map("bankid", ++lastId, "banktype", bank[1], "bankcode", bank[0], "bankname", bank[2],
                "accountname", m.realname, "accountno", accountno, "bankaddress", address));
    }

    /** Withdrawal (10010): the amount leaves "main" and is held until paid out or refunded. */
    private Map<String, Object> withdraw(ApiServer.Req r) throws ApiServer.ApiError {
        State.Member m = r.member();
        Account a = account(m.name);
        double amount = amount(r);
        int id = num(r, "bankaccid");
        Map<String, Object> card = null;
        for (Map<String, Object> c : a.cards)
            if (c.get("bankid").equals(id))
                card = c;
        if (card == null)
            throw new ApiServer.ApiError(40001, "no such card");
        if (amount > a.wallets.get("main"))
            throw new ApiServer.ApiError(40001, "balance too low");
        a.add("main", -amount);
        a.add("hold", amount);
        Deal d = deal(m.name, 2, amount);
        d.account = (String) card.get("accountno");
        d.address = (String) card.get("bankaddress");
        d.bank = (String) card.get("bankname");
        return map("withdrawalid", d.id, "transactionid", d.no);
    }

    private Map<String, Object> transfer(ApiServer.Req r) throws ApiServer.ApiError {
        Account a = account(r.member().name);
        double amount = amount(r);
        String source = r.need("source"), dest = r.need("dest");
        if (source.equals(dest) || "hold".equals(source) || "hold".equals(dest)
                || !a.wallets.containsKey(source) || !a.wallets.containsKey(dest))
            throw new ApiServer.ApiError(40001, "wrong wallets");
        if (amount <= 0 || amount > a.wallets.get(source))
            throw new ApiServer.ApiError(40001, "balance too low");
        if ((source.equals("aggame") || dest.equals("aggame")) && amount != Math.floor(amount))
            throw new ApiServer.ApiError(40001, "whole amounts only");
        a.add(source, -amount);
        a.add(dest, amount);
        if (r.get("promocodeid") != null)
            a.add(dest, MessagesApi.use(s, r.member().name, num(r, "promocodeid")));
        Deal d = deal(r.member().name, 3, amount);
        d.status = 4;
        d.source = source;
        d.dest = dest;
        return map("referenceno", d.no);
    }

    /** 2026: a member with a bound phone and a bank card gets BONUS once. */
    private Map<String, Object> bonus(ApiServer.Req r) throws ApiServer.ApiError {
        State.Member m = r.member();
        Account a = account(m.name);
        if (!a.bonusPaid && m.ismobile && !a.cards.isEmpty()) {
            a.bonusPaid = true;
            a.add("main", BONUS);
            Deal d = deal(m.name, 4, BONUS);
            d.status = 4;
            d.comment = "bind bonus";
        }
        return null;
    }

    /** One page of the member's deals of a type, newest first. */
    private Map<String, Object> history(ApiServer.Req r) throws ApiServer.ApiError {
        State.Member m = r.member();
        int type = num(r, "trantype"), size = num(r, "pagesize"), from = (num(r, "pageindex") - 1) * size;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Deal d : account(m.name).deals)
            if (d.trantype == type)
                rows.add(map("trantype", d.trantype, "status", d.trantype == 2 ? new int[] {0, 1, 2, 2, 3, 4}[d.status] : d.status,
                        "addtime", d.addtime, "amount", d.amount, "transferno", d.no, "realname", m.realname,
                        "memberbankaccount", d.account, "bankaddress", d.address, "remark", d.remark, "comment", d.comment,
                        "depositmode", d.depositmode, "source", d.source, "dest", d.dest, "adjustdetail", d.comment,
                        "memberbank", d.bank));
        return map("tranlist", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private Account account(String member) {
        return accounts.computeIfAbsent(member, k -> new Account());
    }

    /** A new pending deal of the member, newest first. */
    private Deal deal(String member, int trantype, double amount) {
        Deal d = new Deal();
        d.id = ++lastId;
        d.no = "DWTA".charAt(trantype - 1) + String.format("%08d", d.id);
        d.trantype = trantype;
        d.status = 1;
        d.amount = amount;
        account(member).deals.add(0, d);
        return d;
    }

    /** The member's deal of a type named by the tranid parameter. */
    private Deal deal(ApiServer.Req r, int trantype) throws ApiServer.ApiError {
        int id = num(r, "tranid");
        for (Deal d : account(r.member().name).deals)
            if (d.id == id && d.trantype == trantype)
                return d;
        throw new ApiServer.ApiError(40001, "no such order");
    }

    /** The site's receiving account for a bank type; its id is 100 + the type. */
    private static Map<String, Object> receiver(int banktype) throws ApiServer.ApiError {
        Object[] bank = bank(banktype);
        // Each bank type has one fixed receiving account here. Its account number is the digits
        // 6222 followed by the type padded to twelve digits, so type 3 gives 6222000000000003 and
        // its account name is built from the bank code.
        return map("id", 100 + banktype, "bankname", bank[2], "bankcode", bank[0], "bankaccname", "收款账户" + bank[0],
                "bankno", String.format("6222%012d", banktype), "bankaddress", bank[2] + "北京分行");
    }

    private static Object[] bank(int banktype) throws ApiServer.ApiError {
        for (Object[] b : BANKS)
            if (b[1].equals(banktype))
                return b;
        throw new ApiServer.ApiError(40001, "no such bank");
    }

    private static Map<String, Object> banks(String... codes) throws ApiServer.ApiError {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : codes)
            for (Object[] b : BANKS)
                if (b[0].equals(code))
                    list.add(map("bankname", b[2], "bankcode", b[0], "banktype", b[1]));
        return map("banklist", list);
    }

    private static double amount(ApiServer.Req r) throws ApiServer.ApiError {
        try {
            return Double.parseDouble(r.need("amount"));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(40002, "amount is no number");
        }
    }

    private static int num(ApiServer.Req r, String name) throws ApiServer.ApiError {
        try {
            return Integer.parseInt(r.need(name));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(40002, name + " is no number");
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
