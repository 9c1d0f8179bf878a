/* Part of the stand-in API server (see ApiServer): its in-memory state. */
package apiserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class State {

    /** A member, with the fields that member info (2008) answers. */
    public static class Member {
        public String name;
        public String password;
        public String token;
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
    }

    public final Map<String, Member> members = new LinkedHashMap<>();
}
