/*
 * Stand-in for the app's SaaS backend (test/run use only): a pro venue's marketing lists, which the
 * marketing tab loads when the main screen starts. The activities are ActivityRoutes'; the exchange
 * goods are PointsRoutes'.
 */
package stubs.server;

final class MarketRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("ptpro/activity/lists", c -> activities(st, c));
    }

    /** ActivityListsBody {venue_id} -> mActivity {list: {total, per_page, current_page, last_page, data}}. */
    static Object activities(Store st, Call c) {
        return ActivityRoutes.list(st, c);
    }
}
