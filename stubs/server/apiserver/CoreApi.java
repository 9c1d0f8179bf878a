/* Part of the stand-in API server (see ApiServer): banner, announcements, access check, version and polling. */
package apiserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import javax.imageio.ImageIO;

public class CoreApi {

    private static final Map<ApiServer, CoreApi> ALL = new WeakHashMap<>();

    /** Banners: {image path on this server, link (may be empty)}. */
    public final List<String[]> banners = new ArrayList<>(Arrays.asList(
            new String[] {"/img/banner1.png", "www.promo.example/1"}, new String[] {"/img/banner2.png", ""}));
    public final List<String> announcements = new ArrayList<>(Arrays.asList("系统维护通知：周二凌晨2点至4点", "新用户注册即送优惠券"));
    /** The newest app version (UPDATE_URL + /api/android.version.json). */
    public int versionCode = 1, forceCode;
    public String versionName = "1.0", description = "";
    /** Members told by the polling answer that they are locked. */
    public final Set<String> locked = new HashSet<>();

    public static CoreApi of(ApiServer s) {
        return ALL.get(s);
    }

    static void register(ApiServer s) {
        CoreApi c = new CoreApi();
        ALL.put(s, c);
        s.route("/api/banner.js", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] b : c.banners)
                list.add(map("url", req.base() + b[0], "href", b[1], "updatetime", "2015-06-01 10:00:00"));
            return map("list", list);
        });
        Color[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            byte[] png = png(colors[i]);
            s.raw("/img/banner" + (i + 1) + ".png", req -> png);
        }
        s.route("/api/announcement.ashx", req -> map("list", c.announcements));
        s.route("/api/checkallowaccess.ashx", req -> {
            String area = s.state.refused.get(req.ip);
            if (area != null) {
                ApiServer.ApiError e = new ApiServer.ApiError(40050, "access refused");
                e.extra.putAll(map("ip", req.ip, "area", area));
                throw e;
            }
            return null;
        });
        s.route("/api/android.version.json", req -> map("versioncode", c.versionCode, "versionname", c.versionName,
                "description", c.description, "apkurl", req.base() + "/app.apk", "forcecode", c.forceCode));
        // The download is only a four-byte body rather than a complete installable package, so a
        // client that tries to open or install what it fetches from apkurl will fail at that step.
        s.raw("/app.apk", req -> new byte[] {'P', 'K', 3, 4});
        s.route("/api/loopaccess.ashx", req -> {
            State.Member m = s.state.members.get(req.get("membername"));
            boolean other = m != null && m.replaced.contains(req.get("access_token"));
            if (!other)
                m = req.member();
            return map("isotherlogin", other,
                    "islocked", c.locked.contains(m.name) || m.failures >= MembersApi.MAX_TRIES,
                    "message", map("count", MessagesApi.unread(s, m.name)));
        });
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 100; y++)
                img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
