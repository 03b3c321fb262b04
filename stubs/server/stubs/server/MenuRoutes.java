/*
 * Stand-in for the app's SaaS backend (test/run use only): the mine tab's menu, pt/app/menu
 * (multipart venue_id, session cookie) -> List<Menu {label, icon, path, param, to, module_key}>.
 * It lists the device entries (DeviceRoutes.menu: "我的设备", "手环电量"), "人员管理" (staff
 * management) to the venue's admin and to its managers, and the big-screen entry (its label as the
 * mine tab matches it) to the venue's staff where the venue has heart-rate sensors (inferred, as
 * "手环电量"). venue/index/venueIsOld answers which mini-program the big screen opens:
 * is_venue_old is true for a venue created before 2024 (a guess).
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MenuRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/app/menu", c -> menu(st, c));
        s.route("venue/index/venueIsOld", c -> ActivityRoutes.one("is_venue_old", VenueRoutes.venue(st, c).createDt.compareTo("2024") < 0));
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
        if (StaffRoutes.isStaff(m) && st.devices.sensors.stream().anyMatch(x -> x.venueId == v.id))
            out.add(DeviceRoutes.entry("\u2f24\u5c4f", null));
        return out;
    }
}
