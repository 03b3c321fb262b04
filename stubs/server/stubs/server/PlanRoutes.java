/*
 * Stand-in for the app's SaaS backend (test/run use only): the action library and members' training
 * plans. The library's groups (tags) and their actions are put in by a test's or run's own call
 * (SaasServer.addLibraryAction); a coach adds, edits and deletes custom actions of their own
 * (pt/actionlib/*), seen only by them. A plan (pt/plan/*) is a member's list of action groups, each a
 * list of sets, made by a coach in a venue; the private class ends it with the class's session
 * (endClass) and its photos (addPlanPhoto, kept as files under /files/). Every answer is computed
 * from what was sent.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PlanRoutes {
    static final class Tag { int id; String name; }

    static final class Action {
        int id, tagId, createUserId; // createUserId 0: the library's own
        String name, meteringType;   // "num_weight" (sets of reps with a weight) or "time"
        String icon = "", desc = "";
        boolean deleted;
    }

    /** One set of a plan's action group. */
    static final class Set {
        int id, actionId, tagId, num, type, time; // type 1: body weight
        String actionName, strength;
    }

    static final class Plan {
        int id, userId, venueId, coachId, sort, sessionId, status; // status 1: the class was held
        String createDt = Store.now(), classTime = "";
        List<List<Set>> groups = new ArrayList<>();
        final List<String> photos = new ArrayList<>();
    }

    static final class Data {
        int nextTag = 1, nextAction = 1, nextPlan = 1, nextSet = 1;
        final List<Tag> tags = new ArrayList<>();
        final List<Action> actions = new ArrayList<>();
        final List<Plan> plans = new ArrayList<>();
    }

    static void register(SaasServer s) {
        Store st = s.store;
        Data d = st.plans;
        s.route("pt/actionlib/lists", c -> lists(d, c));
        s.route("pt/actionlib/add", c -> actionView(addAction(st, d, c)));
        s.route("pt/actionlib/edit", c -> editAction(st, d, c));
        s.route("pt/actionlib/delAction", c -> delAction(st, d, c));
        s.route("pt/plan/planList", c -> planList(st, d, c));
        s.route("pt/plan/planInfo", c -> planInfo(d, c));
        s.route("pt/plan/addPlan", c -> addPlan(st, d, c));
        s.route("pt/plan/editPlan", c -> editPlan(st, d, c));
        s.route("pt/plan/deletePlan", c -> deletePlan(d, c));
        s.route("pt/plan/copyPlan", c -> copyPlan(d, c));
        s.route("pt/plan/listSort", c -> listSort(d, c));
        s.route("pt/plan/endClass", c -> endClass(st, d, c));
        s.route("pt/plan/addPlanPhoto", c -> addPhoto(s, d, c));
    }

    /** A test's or run's own call: the library action (tag "胸部", "深蹲", "num_weight"), its tag made when new. */
    static Action libraryAction(Data d, String tagName, String name, String meteringType) {
        Tag tag = d.tags.stream().filter(t -> t.name.equals(tagName)).findFirst().orElse(null);
        if (tag == null) {
            tag = new Tag();
            tag.id = d.nextTag++;
            tag.name = tagName;
            d.tags.add(tag);
        }
        Action a = new Action();
        a.id = d.nextAction++;
        a.tagId = tag.id;
        a.name = name;
        a.meteringType = meteringType;
        d.actions.add(a);
        return a;
    }

    static Integer user(Call c) {
        try { return Integer.parseInt(c.need("user_id")); } catch (NumberFormatException e) { throw new Call.Fail(1, "参数格式错误 user_id"); }
    }

    static Integer signedIn(Store st, Call c) {
        Integer u = c.sessionUser(st);
        if (u == null) throw new Call.Fail(1, "请先登录");
        return u;
    }

    static Tag tag(Data d, int id) {
        for (Tag t : d.tags) if (t.id == id) return t;
        return null;
    }

    static Action action(Data d, int id) {
        for (Action a : d.actions) if (a.id == id) return a;
        return null;
    }

    static Map<String, Object> actionView(Action a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isSelect", false);
        m.put("isParent", false);
        m.put("parentName", "");
        m.put("parentId", a.tagId);
        m.put("id", a.id);
        m.put("name", a.name);
        m.put("icon_large", a.icon);
        m.put("desc", a.desc);
        m.put("create_user_id", a.createUserId);
        m.put("metering_type", a.meteringType);
        return m;
    }

    /** ?user_id -> List<ActionList>: each tag with the library's actions and the user's own. */
    static Object lists(Data d, Call c) {
        int user = user(c);
        List<Object> out = new ArrayList<>();
        for (Tag t : d.tags) {
            List<Object> actions = new ArrayList<>();
            for (Action a : d.actions)
                if (a.tagId == t.id && !a.deleted && (a.createUserId == 0 || a.createUserId == user)) actions.add(actionView(a));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isSelect", false);
            m.put("id", t.id);
            m.put("name", t.name);
            m.put("sort_time", 0);
            m.put("delete_time", 0);
            m.put("actions", actions);
            out.add(m);
        }
        return out;
    }

    /** The name, tag and metering type of a custom action, as add and edit send them. */
    static void fill(Data d, Action a, Call c) {
        String name = c.text("name").trim();
        if (name.isEmpty()) throw new Call.Fail(1, "请输入动作名称");
        Tag tag = tag(d, c.num("tag_id", 0));
        if (tag == null) throw new Call.Fail(1, "动作分类不存在");
        String type = c.text("metering_type");
        if (!type.equals("time") && !type.equals("num_weight")) throw new Call.Fail(1, "计量方式错误");
        a.name = name;
        a.tagId = tag.id;
        a.meteringType = type;
    }

    /** AddActionCustomBody {name, tag_id, metering_type} -> Action (the signed-in coach's own). */
    static Action addAction(Store st, Data d, Call c) {
        Action a = new Action();
        fill(d, a, c);
        a.createUserId = signedIn(st, c);
        a.id = d.nextAction++;
        d.actions.add(a);
        return a;
    }

    static Action own(Store st, Data d, Call c, String idField) {
        Action a = action(d, c.num(idField, 0));
        if (a == null || a.deleted) throw new Call.Fail(1, "动作不存在");
        if (a.createUserId == 0 || a.createUserId != signedIn(st, c)) throw new Call.Fail(1, "只能修改自己的动作");
        return a;
    }

    /** EditActionCustomBody {action_id, name, tag_id, metering_type} -> "". */
    static Object editAction(Store st, Data d, Call c) {
        fill(d, own(st, d, c, "action_id"), c);
        return "";
    }

    /** DelActionCustomBody {id, user_id} -> ""; plans that use it keep its name. */
    static Object delAction(Store st, Data d, Call c) {
        Action a = own(st, d, c, "id");
        if (a.createUserId != user(c)) throw new Call.Fail(1, "只能删除自己的动作");
        a.deleted = true;
        return "";
    }

    /** The action groups of a plan as the app sends them: [[ActionEdit {action_id, action_name, num, strength, type, time, tag_id}]]. */
    static List<List<Set>> groups(Data d, Call c) {
        JsonElement e = c.json.get("action");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) throw new Call.Fail(1, "请添加训练动作");
        List<List<Set>> out = new ArrayList<>();
        for (JsonElement g : e.getAsJsonArray()) {
            JsonArray sets = g.getAsJsonArray();
            if (sets.size() == 0) throw new Call.Fail(1, "请给每个动作添加训练组");
            List<Set> group = new ArrayList<>();
            for (JsonElement x : sets) {
                JsonObject o = x.getAsJsonObject();
                Set set = new Set();
                set.id = d.nextSet++;
                set.actionId = o.get("action_id").getAsInt();
                Action a = action(d, set.actionId);
                if (a == null) throw new Call.Fail(1, "动作不存在");
                if (!group.isEmpty() && group.get(0).actionId != set.actionId) throw new Call.Fail(1, "一组只能是一个动作");
                set.actionName = a.name;
                set.tagId = a.tagId;
                set.num = o.get("num").getAsInt();
                set.type = o.get("type").getAsInt();
                set.time = o.get("time").getAsInt();
                set.strength = o.get("strength").getAsString();
                double strength;
                try { strength = Double.parseDouble(set.strength); } catch (NumberFormatException x2) { throw new Call.Fail(1, "负重格式错误"); }
                if (set.num < 0 || set.time < 0 || strength < 0) throw new Call.Fail(1, "数量不能为负");
                group.add(set);
            }
            out.add(group);
        }
        return out;
    }

    static Plan plan(Data d, Call c) {
        for (Plan p : d.plans) if (p.id == c.num("id", 0) && p.userId == user(c)) return p;
        throw new Call.Fail(1, "训练计划不存在");
    }

    static List<Plan> plansOf(Data d, int userId, int venueId) {
        List<Plan> out = new ArrayList<>();
        for (Plan p : d.plans) if (p.userId == userId && (venueId == 0 || p.venueId == venueId)) out.add(p);
        return out;
    }

    /** AddTrainPlanBody {user_id, coach_id, venue_id, action} -> "": a new plan at the end of the member's list. */
    static Object addPlan(Store st, Data d, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int member = user(c);
        if (st.member(v.id, member) == null) throw new Call.Fail(1, "会员不存在");
        Plan p = new Plan();
        p.groups = groups(d, c);
        p.id = d.nextPlan++;
        p.userId = member;
        p.venueId = v.id;
        p.coachId = c.num("coach_id", 0);
        p.sort = plansOf(d, member, v.id).stream().mapToInt(x -> x.sort + 1).max().orElse(0);
        d.plans.add(p);
        return "";
    }

    /** EditTrainPlanBody {user_id, coach_id, id, action} -> "". */
    static Object editPlan(Store st, Data d, Call c) {
        Plan p = plan(d, c);
        p.groups = groups(d, c);
        return "";
    }

    /** DeleteTrainPlanBody {id, user_id, coach_id, venue_id} -> "". */
    static Object deletePlan(Data d, Call c) {
        d.plans.remove(plan(d, c));
        return "";
    }

    /** DeleteTrainPlanBody {id, user_id, coach_id, venue_id} -> "": the same actions and sets as a new plan, not yet held. */
    static Object copyPlan(Data d, Call c) {
        Plan from = plan(d, c);
        Plan p = new Plan();
        p.id = d.nextPlan++;
        p.userId = from.userId;
        p.venueId = from.venueId;
        p.coachId = c.num("coach_id", from.coachId);
        p.sort = plansOf(d, p.userId, p.venueId).stream().mapToInt(x -> x.sort + 1).max().orElse(0);
        for (List<Set> g : from.groups) {
            List<Set> group = new ArrayList<>();
            for (Set x : g) {
                Set y = new Set();
                y.id = d.nextSet++;
                y.actionId = x.actionId;
                y.actionName = x.actionName;
                y.tagId = x.tagId;
                y.num = x.num;
                y.type = x.type;
                y.time = x.time;
                y.strength = x.strength;
                group.add(y);
            }
            p.groups.add(group);
        }
        d.plans.add(p);
        return "";
    }

    /** TrainPlanListSortBody {user_id, id: [plan ids in the new order]} -> "". */
    static Object listSort(Data d, Call c) {
        int member = user(c);
        List<String> ids = c.list("id");
        for (int i = 0; i < ids.size(); i++) {
            Plan found = null;
            for (Plan p : d.plans) if (String.valueOf(p.id).equals(ids.get(i)) && p.userId == member) found = p;
            if (found == null) throw new Call.Fail(1, "训练计划不存在");
            found.sort = i;
        }
        return "";
    }

    /**
     * ?user_id, venue_id, page_size, page_ix, is_index, coach_id -> TrainPlan: the member's plans in
     * the coach's order (is_index true) or newest first, one page of them.
     */
    static Object planList(Store st, Data d, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<Plan> plans = plansOf(d, user(c), v.id);
        if (Boolean.parseBoolean(c.text("is_index"))) plans.sort(Comparator.comparingInt((Plan p) -> p.sort).thenComparingInt(p -> p.id));
        else plans.sort(Comparator.comparingInt((Plan p) -> p.id).reversed());
        List<Object> data = new ArrayList<>();
        for (Plan p : plans) {
            List<String> icons = new ArrayList<>();
            for (List<Set> g : p.groups) {
                Action a = action(d, g.get(0).actionId);
                if (a != null && !a.icon.isEmpty()) icons.add(a.icon);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("create_dt", p.createDt);
            m.put("icon", icons);
            m.put("id", p.id);
            m.put("sort", p.sort);
            m.put("session_id", p.sessionId);
            data.add(m);
        }
        return MemberRoutes.page(data, c.num("page_ix", 1), c.num("page_size", 10), false);
    }

    /** ?id, user_id, coach_id -> TrainPlanDetail: the plan's groups, each with its action, tag and sets. */
    static Object planInfo(Data d, Call c) {
        Plan p = plan(d, c);
        List<Object> actions = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (int gi = 0; gi < p.groups.size(); gi++) {
            List<Set> g = p.groups.get(gi);
            Action a = action(d, g.get(0).actionId);
            Tag t = tag(d, g.get(0).tagId);
            String tagName = t == null ? "" : t.name;
            if (!tags.contains(tagName)) tags.add(tagName);
            List<Object> sets = new ArrayList<>();
            for (int si = 0; si < g.size(); si++) {
                Set x = g.get(si);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("action_id", x.actionId);
                m.put("action_name", x.actionName);
                m.put("group", gi);
                m.put("group_sort", si);
                m.put("id", x.id);
                m.put("num", x.num);
                m.put("sort", si);
                m.put("strength", x.strength);
                m.put("time", x.time);
                m.put("type", x.type);
                m.put("tag_id", x.tagId);
                sets.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("action", sets);
            m.put("id", g.get(0).actionId);
            m.put("metering_type", a == null ? "num_weight" : a.meteringType);
            m.put("name", g.get(0).actionName);
            m.put("sort", gi);
            m.put("tag_id", g.get(0).tagId);
            m.put("tag", tagName);
            actions.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("action", actions);
        out.put("class_time", p.classTime);
        out.put("create_dt", p.createDt);
        out.put("id", p.id);
        out.put("session_id", p.sessionId);
        out.put("sort", p.sort);
        out.put("status", p.status);
        out.put("summary", "");
        out.put("tag", String.join(",", tags));
        return out;
    }

    /** CloseClassBody {id, user_id, session_id, class_time} -> "": the plan was held in that session (of the member). */
    static Object endClass(Store st, Data d, Call c) {
        Plan p = plan(d, c);
        SessionRoutes.Run run = SessionRoutes.run(st, c.num("session_id", 0));
        if (run == null || run.customers.stream().noneMatch(x -> x.customerId == p.userId)) throw new Call.Fail(1, "上课记录不存在");
        p.sessionId = run.id;
        p.status = 1;
        p.classTime = c.text("class_time");
        return "";
    }

    /** AddStartClassPhotoBody {id, user_id, coach_id, venue_id, images} -> "": the class photos of the plan. */
    static Object addPhoto(SaasServer s, Data d, Call c) {
        Plan p = plan(d, c);
        JsonElement images = c.json.get("images");
        if (images == null || !images.isJsonArray() || images.getAsJsonArray().size() == 0) throw new Call.Fail(1, "请选择照片");
        for (JsonElement e : images.getAsJsonArray()) p.photos.add(PhotoRoutes.image(s, e));
        return "";
    }
}
