/* Part of the stand-in API server (see ApiServer): its in-memory state. */
package apiserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    /** A member, with the fields that member info (2008) answers. */
    public static class Member {
        public String name;
        public String password;
        public String token;
        /** Tokens that a later login replaced. */
        public final Set<String> replaced = new HashSet<>();
        /** Wrong passwords since the last login; the account locks at MembersApi.MAX_TRIES. */
        public int failures;
        public String realname = "";
        public String birthday = "";
        public int gender = 1;
        public String lastlogin = "";
        public boolean ismobile;
        public String mobile = "";
        public boolean isemail;
        public String email = "";
        public String address = "";
        public int coupons;
        public float mindeposit = 100, maxdeposit = 50000, minwithdrawal = 100, maxwithdrawal = 50000;
        public float minthirdpay = 10, maxthirdpay = 5000, minalipay = 10, maxalipay = 5000;
        public boolean isthirdpay = true;
        public int thirdpaystatus;
        public String thirdpayurl = "";
    }

    public final Map<String, Member> members = new LinkedHashMap<>();
    /** Refused caller addresses, each with the area that the access check names. */
    public final Map<String, String> refused = new LinkedHashMap<>();
    /** The mirror base URLs that the mirror list (/android.txt) hands out. */
    public final List<String> mirrors = new ArrayList<>();
}
