/*
 * Stand-in for the app's SaaS backend (test/run use only): heart-rate devices. A venue keeps its
 * sensors (straps) by number and serial; a user binds one bracelet of a supported third-party model
 * (the catalog a test puts in). The bracelet's serial is its Bluetooth name, as the app sends it.
 * For pt/app/menu (MenuRoutes) it gives the mine tab's device entries (inferred): "我的设备" with the signed-in user's
 * bracelet (or none), and "手环电量" when the venue has sensors.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeviceRoutes {
    static final class Sensor {
        int id, venueId;
        String sn = "", no = "";
        int customerId; // the member it is handed to (GroupClassRoutes), 0 = none
    }

    static final class Bracelet {
        int id, userId, venueId;
        String sn = "", model = "";
    }

    /** A brand of supported bracelets and its models (name shown, model = Bluetooth name prefix). */
    static final class Brand {
        String brand = "", name = "";
        final List<String[]> models = new ArrayList<>(); // {name, model}
    }

    static final class Data {
        final List<Sensor> sensors = new ArrayList<>();
        final List<Bracelet> bracelets = new ArrayList<>();
        final List<Brand> brands = new ArrayList<>();
        int nextId = 1;
    }

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/Hrsensor/getSupportThirdHrsensor", c -> brands(st));
        s.route("pt/Hrsensor/bind", c -> bind(st, c));
        s.route("pt/Hrsensor/unbind", c -> unbind(st, c));
        s.route("pt/Venue/getVenueHrsensors", c -> sensors(st, c));
        s.route("hrsensor/Index/addHrSensor", c -> addSensor(st, c));
        s.route("hrsensor/Index/setHrSensor", c -> setSensor(st, c));
        s.route("hrsensor/Index/removeHrSensor", c -> removeSensor(st, c));
    }

    static int user(Store st, Call c) {
        Integer uid = c.sessionUser(st);
        if (uid == null) throw new Call.Fail(401, "请先登录");
        return uid;
    }

    static String modelName(Store st, String model) {
        for (Brand b : st.devices.brands)
            for (String[] m : b.models) if (m[1].equals(model)) return m[0];
        return null;
    }

    /** -> List<getListData {name, brand, value, icon, sub_devices: [{name, model, icon, config_img, regex, sort}]}>. */
    static Object brands(Store st) {
        List<Object> out = new ArrayList<>();
        for (Brand b : st.devices.brands) {
            List<Object> subs = new ArrayList<>();
            for (String[] m : b.models) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("name", m[0]);
                d.put("model", m[1]);
                d.put("icon", "");
                d.put("config_img", "");
                d.put("regex", "");
                d.put("sort", String.valueOf(subs.size()));
                subs.add(d);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("name", b.name);
            d.put("brand", b.brand);
            d.put("value", b.brand);
            d.put("icon", "");
            d.put("sub_devices", subs);
            out.add(d);
        }
        return out;
    }

    /** BindingDevice {venue_id, original_serial_number, model}: the signed-in user's bracelet (one per user). */
    static Object bind(Store st, Call c) {
        int uid = user(st, c);
        Store.Venue v = VenueRoutes.venue(st, c);
        String sn = c.need("original_serial_number"), model = c.need("model");
        if (modelName(st, model) == null) throw new Call.Fail(1, "不支持该设备");
        Bracelet mine = null;
        for (Bracelet b : st.devices.bracelets) {
            if (b.sn.equals(sn) && b.userId != uid) throw new Call.Fail(1, "设备已被绑定");
            if (b.userId == uid) mine = b;
        }
        if (mine == null) {
            mine = new Bracelet();
            mine.id = st.devices.nextId++;
            mine.userId = uid;
            st.devices.bracelets.add(mine);
        }
        mine.venueId = v.id;
        mine.sn = sn;
        mine.model = model;
        c.msg = "绑定成功";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(mine.id));
        d.put("sn", sn);
        d.put("original_serial_number", sn);
        d.put("firmwareUpdate", false);
        return d;
    }

    /** form serial_number: the signed-in user's bracelet with that serial is unbound. */
    static Object unbind(Store st, Call c) {
        int uid = user(st, c);
        String sn = c.need("serial_number");
        if (!st.devices.bracelets.removeIf(b -> b.userId == uid && b.sn.equals(sn))) throw new Call.Fail(1, "未绑定该设备");
        c.msg = "解绑成功";
        return "";
    }

    /** The menu's device entries for pt/app/menu (MenuRoutes). */
    static List<Object> menu(Store st, Call c) {
        int uid = user(st, c);
        Store.Venue v = st.venue(c.text("venue_id"));
        List<Object> out = new ArrayList<>();
        Map<String, Object> param = null;
        for (Bracelet b : st.devices.bracelets) {
            if (b.userId != uid) continue;
            param = new LinkedHashMap<>();
            param.put("id", String.valueOf(b.id));
            param.put("sn", b.sn);
            param.put("original_serial_number", b.sn);
            param.put("device_type", b.model);
            param.put("model", b.model);
            param.put("device_type_text", modelName(st, b.model));
        }
        out.add(entry("我的设备", param));
        if (v != null && st.devices.sensors.stream().anyMatch(x -> x.venueId == v.id)) out.add(entry("手环电量", null));
        return out;
    }

    static Map<String, Object> entry(String label, Map<String, Object> param) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("label", label);
        d.put("icon", "");
        d.put("path", "");
        d.put("param", param);
        d.put("to", "");
        d.put("module_key", "");
        return d;
    }

    /** GET ?venue_id -> all of the venue's sensors; POST {venue_id, page, limit} -> one page (pages start at 1). */
    static Object sensors(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<Object> all = new ArrayList<>();
        for (Sensor x : st.devices.sensors) {
            if (x.venueId != v.id) continue;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", x.id);
            d.put("sn", x.sn);
            d.put("in_venue_no", x.no);
            d.put("current_customer_id", x.customerId);
            d.put("private_customer_id", 0);
            all.add(d);
        }
        if ("GET".equals(c.method)) return all;
        int page = Math.max(1, c.num("page", 1)), limit = Math.max(1, c.num("limit", 20));
        return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit)));
    }

    static Sensor sensor(Store st, int id) {
        for (Sensor x : st.devices.sensors) if (x.id == id) return x;
        throw new Call.Fail(1, "设备不存在");
    }

    /** The number (1-100) and the serial must be new in the venue, except on the sensor itself. */
    static void check(Store st, int venueId, String sn, String no, Sensor self) {
        int n;
        try { n = Integer.parseInt(no); } catch (NumberFormatException e) { throw new Call.Fail(1, "编号格式错误"); }
        if (n < 1 || n > 100) throw new Call.Fail(1, "编号须在1到100之间");
        for (Sensor x : st.devices.sensors)
            if (x != self && x.venueId == venueId && (x.sn.equals(sn) || x.no.equals(no))) throw new Call.Fail(1, "编号或序号重复");
    }

    /** AddHrSensorBody {venue_id, sn, in_venue_no}. */
    static Object addSensor(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        String sn = c.need("sn"), no = c.need("in_venue_no");
        check(st, v.id, sn, no, null);
        Sensor x = new Sensor();
        x.id = st.devices.nextId++;
        x.venueId = v.id;
        x.sn = sn;
        x.no = no;
        st.devices.sensors.add(x);
        c.msg = "添加成功";
        return String.valueOf(x.id);
    }

    /** SetHrSensorBody {id, venue_id, sn, in_venue_no}. */
    static Object setSensor(Store st, Call c) {
        Sensor x = sensor(st, c.num("id", 0));
        String sn = c.need("sn"), no = c.need("in_venue_no");
        if (x.venueId != VenueRoutes.venue(st, c).id) throw new Call.Fail(1, "设备不属于该场馆");
        check(st, x.venueId, sn, no, x);
        x.sn = sn;
        x.no = no;
        c.msg = "编辑成功";
        return "";
    }

    /** GET ?id. */
    static Object removeSensor(Store st, Call c) {
        st.devices.sensors.remove(sensor(st, c.num("id", 0)));
        c.msg = "删除成功";
        return "";
    }
}
