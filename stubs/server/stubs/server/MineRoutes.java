/*
 * Stand-in for the app's SaaS backend (test/run use only): the mine tab's settings.
 *   guest/Config/androidPt  -> AppVersionBean {url, version, version_number} of the newest Android
 *                              build that a test or run put in (SaasServer.setAndroidVersion); the
 *                              APK itself is served at that url (GET /files/NAME). Before any is put
 *                              in, the call fails: the stand-in knows no version.
 *   pt/Venue/setVenue       -> SetVenueBody {id, name}: the venue's admin (the session's user)
 *                              renames it; answers an InBindBean {rst, msg, data: []}.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class MineRoutes {
    /** The newest Android build on offer. */
    static final class AppVersion {
        int number;
        String name, url;
    }

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("guest/Config/androidPt", c -> version(st));
        s.route("pt/Venue/setVenue", c -> renameVenue(st, c));
    }

    static Object version(Store st) {
        AppVersion v = st.androidVersion;
        if (v == null) throw new Call.Fail(1, "暂无版本信息");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", v.url);
        d.put("version", v.name);
        d.put("version_number", v.number);
        return d;
    }

    static Object renameVenue(Store st, Call c) {
        Store.Venue v = st.venue(c.need("id"));
        if (v == null) throw new Call.Fail(1, "场馆不存在");
        Integer uid = c.sessionUser(st);
        Store.Member m = uid == null ? null : st.member(v.id, uid);
        if (m == null || m.isAdmin != 1) throw new Call.Fail(1, "无权修改该场馆");
        v.name = c.need("name");
        c.msg = "修改成功";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("rst", "0");
        d.put("msg", "修改成功");
        d.put("data", new ArrayList<>());
        return d;
    }
}
