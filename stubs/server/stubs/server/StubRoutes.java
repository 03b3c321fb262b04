/*
 * Stand-in for the app's SaaS backend (test/run use only): paths that are not the product's, for a
 * run driven from outside (curl) to read SMS codes and put its own data in, the same things a test
 * does through SaasServer's methods; plus GET /files/NAME, which serves uploaded files back.
 *   GET  /_stub/sms?phone=P                          -> data: the code last sent to P
 *   POST /_stub/user  phone, name, sex, birthday      -> data: user id
 *   POST /_stub/venue name, kind_no, user_id | phone, admin (0/1), rules ("coach,verifier") -> data: venue id
 *   POST /_stub/serviceEndTime venue_id, service_end_time (epoch ms)
 *   POST /_stub/vipType venue_id, type ("pro" | "basic")
 *   POST /_stub/modules venue_id, modules
 *   POST /_stub/goods product_id, product_name, price, original_price, can_free
 *   POST /_stub/course venue_id, coach_id, kind_no, customer_ids -> data: room id
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

final class StubRoutes {
    interface Action {
        Object run(Call c);
    }

    static void register(SaasServer s) {
        s.route("_stub/sms", c -> {
            String code = s.smsCode(c.need("phone"));
            if (code == null) throw new Call.Fail(1, "no SMS code was sent to " + c.text("phone"));
            return code;
        });
        s.route("_stub/user", post(c -> s.addUser(AuthRoutes.phone(c, "phone"), c.need("name"), c.num("sex", 0), c.text("birthday"))));
        s.route("_stub/venue", post(c -> {
            Integer uid = c.str("user_id") != null ? Integer.valueOf(c.num("user_id", 0)) : s.userId(c.need("phone"));
            if (uid == null) throw new Call.Fail(1, "no such user");
            List<String> rules = c.list("rules");
            return s.addVenueForUser(uid, c.need("name"), c.text("kind_no"), c.num("admin", 0) == 1, rules.toArray(new String[0]));
        }));
        s.route("_stub/serviceEndTime", post(c -> {
            s.setServiceEndTime(c.num("venue_id", 0), Long.parseLong(c.need("service_end_time")));
            return "";
        }));
        s.route("_stub/vipType", post(c -> {
            s.setVipVenueType(c.num("venue_id", 0), c.need("type"));
            return "";
        }));
        s.route("_stub/modules", post(c -> {
            s.setVenueModules(c.num("venue_id", 0), c.text("modules"));
            return "";
        }));
        s.route("_stub/goods", post(c -> {
            s.addAndroidGood(c.need("product_id"), c.need("product_name"), c.num("price", 0), c.text("original_price"),
                    "1".equals(c.text("can_free")) || "true".equals(c.text("can_free")));
            return "";
        }));
        s.route("_stub/course", post(c -> {
            List<String> ids = c.list("customer_ids");
            Integer[] cs = new Integer[ids.size()];
            for (int i = 0; i < cs.length; i++) cs[i] = Integer.valueOf(ids.get(i));
            return s.addCourse(c.num("venue_id", 0), c.num("coach_id", 0), c.text("kind_no"), cs);
        }));
    }

    /** A seeding path: POST only; a bad id becomes an error answer. */
    static SaasServer.Route post(Action a) {
        return c -> {
            if (!"POST".equals(c.method)) throw new Call.Fail(1, "use POST");
            try {
                return a.run(c);
            } catch (IllegalArgumentException e) {
                throw new Call.Fail(1, e.getMessage());
            }
        };
    }

    static void serveFile(SaasServer s, HttpExchange ex, String name) throws IOException {
        File f = new File(s.filesDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            SaasServer.send(ex, 404, SaasServer.envelope(404, "no such file: " + name, null), null);
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
