/*
 * Stand-in for the app's SaaS backend (test/run use only): a pro venue's marketing lists, which the
 * marketing tab loads when the main screen starts. The activities are ActivityRoutes'; the stand-in
 * keeps no exchange goods (the app's calls that create them are not served here), so that list is empty.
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
        return ActivityRoutes.list(st, c);
    }

    /** GetGoodsListsBody {venue_id, status} -> GetGoodsListsData {list}. */
    static Object goods(Store st, Call c) {
        VenueRoutes.venue(st, c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", new ArrayList<>());
        return d;
    }
}
