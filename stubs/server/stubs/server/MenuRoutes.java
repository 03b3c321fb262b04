/*
 * Stand-in for the app's SaaS backend (test/run use only): the mine tab's menu, pt/app/menu
 * (multipart venue_id, session cookie) -> List<Menu {label, icon, path, param, to, module_key}>.
 * It lists the device entries (DeviceRoutes.menu: "我的设备", "手环电量") and "人员管理" (staff
 * management) to the venue's admin and to its managers; the big-screen entry is not served.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MenuRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/app/menu", c -> menu(st, c));
    }

    static Object menu(Store st, Call c) {
        Integer uid = c.sessionUser(st);
        if (uid == null) throw new Call.Fail(1, "请先登录");
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.Member m = st.member(v.id, uid);
        List<Object> out = DeviceRoutes.menu(st, c);
        if (m != null && (m.isAdmin == 1 || m.rules.contains("manager"))) {
            Map<String, Object> staff = new LinkedHashMap<>();
            staff.put("label", "人员管理");
            staff.put("icon", "");
            staff.put("path", "");
            staff.put("param", null);
            staff.put("to", "");
            staff.put("module_key", "staff");
            out.add(staff);
        }
        return out;
    }
}
