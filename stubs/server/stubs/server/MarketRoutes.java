/*
 * Stand-in for the app's SaaS backend (test/run use only): a pro venue's marketing lists, which the
 * marketing tab loads when the main screen starts. The stand-in keeps no activities or exchange
 * goods (the app's calls that create them are not served here), so a venue's lists are empty.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class MarketRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("ptpro/activity/lists", c -> activities(st, c));
        s.route("ptpro/goods/lists", c -> goods(st, c));
    }

    /** ActivityListsBody {venue_id} -> mActivity {list: {total, per_page, current_page, last_page, data}}. */
    static Object activities(Store st, Call c) {
        VenueRoutes.venue(st, c);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", 0);
        page.put("per_page", 10);
        page.put("current_page", 1);
        page.put("last_page", 1);
        page.put("data", new ArrayList<>());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", page);
        return d;
    }

    /** GetGoodsListsBody {venue_id, status} -> GetGoodsListsData {list}. */
    static Object goods(Store st, Call c) {
        VenueRoutes.venue(st, c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", new ArrayList<>());
        return d;
    }
}
