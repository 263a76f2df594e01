// The backend stand-in's endpoints: each answer is computed from the data store and the request.
package backend;

import backend.Backend.Reply;
import backend.Backend.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class Api {
    /** Default page size; the app asks for a further page only after more than 10 rows. */
    private static final int PAGE = 20;
    /** Recommendations per page, and the lowest possibility (tenths) a recommended college reaches. */
    private static final int WISH_PAGE = 10, WISH_MIN = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern SECTION = Pattern.compile("collegedetail/(\\d+)/(intro|lianxi|yuanxi|jiuye|luqu|shizi|shoufei)_\\d+\\.html");
    private static final Pattern MAJOR_PAGE = Pattern.compile("collegedetail/(\\d+)/spe/(\\d+)\\.html");
    private static final Map<String, String> LABEL = Map.ofEntries(
            Map.entry("intro", "学校简介"), Map.entry("lianxi", "联系方式"), Map.entry("yuanxi", "院系设置"),
            Map.entry("jiuye", "就业情况"), Map.entry("luqu", "录取情况"), Map.entry("shizi", "师资力量"),
            Map.entry("shoufei", "收费标准"), Map.entry("CULTURE", "文科"), Map.entry("SCIENCE", "理科"),
            Map.entry("REGULAR", "本科"), Map.entry("SPECIAL", "高职专科"), Map.entry("COLLEGE", "独立学院"),
            Map.entry("userfollowcollege", "收藏"), Map.entry("usersubscribecollege", "订阅"), Map.entry("userdelivercollege", "报考"));
    /** How many colleges a user may follow, subscribe to, or apply to (the app's tab labels). */
    private static final Map<String, Integer> CAP = Map.of("userfollowcollege", 20, "usersubscribecollege", 5, "userdelivercollege", 10);
    private static final List<String> SUBJECTS = List.of("NONE", "CULTURE", "SCIENCE", "COMPO", "OTHER");
    private static final List<String> STRATEGIES = List.of("DEFAULT", "RISK", "TRADITIONAL");
    /** Paths answered only for a logged-in user. */
    private static final Set<String> SESSION = Set.of("PUT user/id", "GET collegewish!evaluate", "GET collegewish/id",
            "GET userfollowcollege", "GET usersubscribecollege", "GET userdelivercollege",
            "GET userfollowcollege/id", "GET usersubscribecollege/id", "GET userdelivercollege/id",
            "POST userfollowcollege", "POST usersubscribecollege", "POST userdelivercollege", "POST collegepost",
            "GET userproduct", "POST userproduct", "POST pingpp", "GET pingpp/id", "GET pockethistory",
            "GET usermessagebox", "PUT usermessagebox/id");

    private final JSONObject data;
    private final Random random = new Random();

    Api(JSONObject data) {
        this.data = data;
    }

    Reply answer(Req r) {
        if (r.path.endsWith(".html")) {
            return page(r.path);
        }
        String[] seg = r.path.replaceFirst("\\.json$", "").split("/");
        String table = seg[0], id = seg.length > 1 ? seg[1] : null;
        String key = r.method + " " + table + (id != null ? "/id" : "");
        JSONObject u = r.uid == null ? null : find("user", r.uid);
        if (SESSION.contains(key) && u == null) {
            return Reply.json(fail(key.equals("POST collegepost") ? "登录后才能参与讨论" : "请先登录"));
        }
        JSONObject out;
        switch (!r.path.endsWith(".json") || seg.length > 2 ? "" : key) {
            case "GET config": out = ok("list", arr(rows("config"))); break;
            case "POST user!login": out = login(r); break;
            case "POST user!code": out = code(r); break;
            case "POST user!register": out = register(r); break;
            case "PUT user/id": out = updateUser(r, u, id); break;
            case "GET college": out = colleges(r); break;
            case "GET college/id": out = find("college", id) == null ? ok() : ok("bean", collegeView(find("college", id))); break;
            case "GET collegedetail/id": out = detail(id); break;
            case "GET collegerank/id": out = rank(r); break;
            case "GET collegeacademy": case "GET collegemajor":
                out = ok("list", arr(page(where(table, row -> eq(row, "collegeId", r.s("bean.collegeId")) && keyword(row, r.s("keyword"))), r, false, PAGE)));
                break;
            case "GET major/id": out = find("major", id) == null ? ok() : ok("bean", find("major", id)); break;
            case "GET provincescore": out = provinceScores(r); break;
            case "GET admission": out = admissions(r); break;
            case "GET collegeprovincescore": out = scoreLines(r, table, "collegeId"); break;
            case "GET collegemajorprovincescore": out = scoreLines(r, table, "collegeMajorId"); break;
            case "GET collegewish": out = recommend(r, u); break;
            case "GET collegewish!evaluate": out = evaluate(r, u); break;
            case "GET collegewish/id":
                out = find("college", r.s("collegeId")) == null ? ok() : ok("bean", userWish(r.i("collegeId", 0), u, find("college", r.s("collegeId"))));
                break;
            case "GET userfollowcollege": case "GET usersubscribecollege": case "GET userdelivercollege": out = myColleges(table, u); break;
            case "GET userfollowcollege/id": case "GET usersubscribecollege/id": case "GET userdelivercollege/id":
                out = ok("list", arr(where(table, row -> row.getIntValue("uid") == u.getIntValue("id") && eq(row, "collegeId", r.s("bean.collegeId")))));
                break;
            case "POST userfollowcollege": case "POST usersubscribecollege": case "POST userdelivercollege": out = toggle(r, u, table); break;
            case "GET collegepost": out = ok("list", arr(page(where(table, row -> eq(row, "collegeId", r.s("bean.collegeId"))), r, true, PAGE))); break;
            case "POST collegepost": out = post(r, u); break;
            case "POST correct": out = correct(r); break;
            case "GET userproduct": out = products(u); break;
            case "POST userproduct": out = buy(r, u); break;
            case "POST pingpp": out = order(r, u); break;
            case "GET pingpp/id": out = paid(r, u); break;
            case "GET pockethistory": out = ok("list", arr(page(where(table, row -> row.getIntValue("uid") == u.getIntValue("id")), r, true, PAGE))); break;
            case "GET usermessagebox": out = messages(r, u); break;
            case "GET usermessagebox!count":
                out = ok("count", u == null ? 0 : where("usermessagebox", m -> m.getIntValue("uid") == u.getIntValue("id") && !m.getBooleanValue("hasRead")).size());
                break;
            case "PUT usermessagebox/id": out = read(u, id); break;
            case "GET area": out = areas(r); break;
            case "GET school":
                out = ok("list", select(where(table, row -> eq(row, "distinctId", r.s("bean.distinctId")) && keyword(row, r.s("keyword"))),
                        "id", "name", "cnName", "number", "distinctId"));
                break;
            default:
                return new Reply(404, "application/json; charset=utf-8", fail("未知的请求：" + r.path).toJSONString());
        }
        return Reply.json(out);
    }

    // ---------------------------------------------------------------- envelope and data helpers

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static JSONObject ok(Object... keyValues) {
        return obj("r", 1, "data", obj(keyValues));
    }

    static JSONObject fail(String msg) {
        return obj("r", 2, "msg", msg);
    }

    private JSONArray table(String name) {
        if (data.getJSONArray(name) == null) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    private List<JSONObject> rows(String name) {
        return table(name).stream().map(row -> (JSONObject) row).collect(Collectors.toList());
    }

    private List<JSONObject> where(String name, Predicate<JSONObject> test) {
        return rows(name).stream().filter(test).collect(Collectors.toList());
    }

    private JSONObject find(String name, Object id) {
        return id == null ? null : rows(name).stream().filter(row -> eq(row, "id", id.toString())).findFirst().orElse(null);
    }

    private JSONObject insert(String name, JSONObject row) {
        row.put("id", rows(name).stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1);
        table(name).add(row);
        return row;
    }

    private int count(String name, String field, int value) {
        return where(name, row -> row.getIntValue(field) == value).size();
    }

    /** A null value means no filter. */
    private static boolean eq(JSONObject row, String field, String value) {
        return value == null || value.equals(String.valueOf(row.get(field)));
    }

    /** keyword "field,text": case-insensitive substring of cnName, or of name for any other field. */
    private static boolean keyword(JSONObject row, String keyword) {
        if (keyword == null) {
            return true;
        }
        int comma = keyword.indexOf(',');
        String value = row.getString(comma > 0 && keyword.startsWith("cnName") ? "cnName" : "name");
        return value != null && value.toLowerCase(Locale.ROOT).contains(keyword.substring(comma + 1).trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Paging by id: ascending rows after maxId, or descending rows below minId / above maxId;
     * limit -1 means every row, another positive limit that many, else the given size.
     */
    private static List<JSONObject> page(List<JSONObject> rows, Req r, boolean desc, int size) {
        int maxId = r.i("maxId", 0), minId = r.i("minId", 0), limit = r.i("limit", 0);
        Comparator<JSONObject> byId = Comparator.comparingInt(row -> row.getIntValue("id"));
        return rows.stream()
                .filter(row -> maxId <= 0 || row.getIntValue("id") > maxId)
                .filter(row -> !desc || minId <= 0 || row.getIntValue("id") < minId)
                .sorted(desc ? byId.reversed() : byId)
                .limit(limit < 0 ? Long.MAX_VALUE : limit > 0 ? limit : size)
                .collect(Collectors.toList());
    }

    private static JSONArray arr(List<JSONObject> rows) {
        return new JSONArray(new ArrayList<>(rows));
    }

    private static JSONArray select(List<JSONObject> rows, String... fields) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject v = new JSONObject();
            for (String f : fields) {
                v.put(f, row.get(f));
            }
            list.add(v);
        }
        return list;
    }

    private static String str(JSONObject row, String field) {
        return row.getString(field) == null ? "" : row.getString(field);
    }

    /** An enum field as a constant name, NONE when unset. */
    private static String constant(JSONObject row, String field) {
        return str(row, field).isEmpty() ? "NONE" : row.getString(field);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static int clamp(long v, int lo, int hi) {
        return (int) Math.max(lo, Math.min(hi, v));
    }

    // ---------------------------------------------------------------- users

    private JSONObject userView(JSONObject u) {
        int id = u.getIntValue("id");
        JSONObject province = find("area", u.getIntValue("provinceId"));
        return obj("id", id, "tel", str(u, "tel"), "nickname", str(u, "nickname"), "headImg", str(u, "headImg"),
                "provinceId", u.getIntValue("provinceId"), "provinceName", province == null ? "" : str(province, "name"),
                "subjectCategory", constant(u, "subjectCategory"), "score", u.getIntValue("score"), "money", u.getIntValue("money"),
                "subscribedCollegedIds", where("usersubscribecollege", row -> row.getIntValue("uid") == id).stream()
                        .map(row -> row.getString("collegeId")).collect(Collectors.joining(",")));
    }

    private JSONObject userByTel(String tel) {
        return where("user", row -> row.getString("tel") != null && row.getString("tel").equals(tel)).stream().findFirst().orElse(null);
    }

    private JSONObject login(Req r) {
        JSONObject u = userByTel(r.s("bean.tel"));
        if (u == null) {
            return fail("该手机号尚未注册");
        }
        if (r.s("bean.passwd") == null || !r.s("bean.passwd").equalsIgnoreCase(u.getString("passwd"))) {
            return fail("密码错误，请重新输入");
        }
        r.loginUid = u.getIntValue("id");
        return ok("bean", userView(u));
    }

    /** SMS gateway stand-in: the register code is printed on stdout. */
    private JSONObject code(Req r) {
        String tel = r.s("bean.tel");
        if (tel == null || !tel.matches("\\d{11}")) {
            return fail("请输入11位电话号码");
        }
        if (userByTel(tel) != null) {
            return fail("该手机号已注册，请直接登录");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        table("smscode").removeAll(where("smscode", row -> tel.equals(row.getString("tel"))));
        insert("smscode", obj("tel", tel, "code", code, "createTime", now()));
        System.out.println("SMS code for " + tel + ": " + code);
        return ok();
    }

    private JSONObject register(Req r) {
        String tel = r.s("bean.tel"), passwd = r.s("bean.passwd");
        if (tel == null || !tel.matches("\\d{11}")) {
            return fail("请输入11位电话号码");
        }
        List<JSONObject> sent = where("smscode", row -> tel.equals(row.getString("tel")));
        if (userByTel(tel) != null) {
            return fail("该手机号已注册，请直接登录");
        }
        if (passwd == null) {
            return fail("请输入密码");
        }
        if (sent.isEmpty() || !sent.get(0).getString("code").equals(r.s("code"))) {
            return fail(sent.isEmpty() ? "请先获取验证码" : "验证码错误");
        }
        table("smscode").removeAll(sent);
        JSONObject u = insert("user", obj("tel", tel, "passwd", passwd.toLowerCase(Locale.ROOT), "nickname", "", "headImg", "",
                "provinceId", 0, "subjectCategory", "NONE", "score", 0, "money", 0));
        r.loginUid = u.getIntValue("id");
        return ok("bean", userView(u));
    }

    /** user/{id}.json?_method=PUT: the session user's nickname, province, subject and score. */
    private JSONObject updateUser(Req r, JSONObject u, String id) {
        String nickname = r.s("bean.nickname"), provinceId = r.s("bean.provinceId"), subject = r.s("bean.subjectCategory"), score = r.s("bean.score");
        if (!eq(u, "id", id)) {
            return fail("不能修改其他用户的资料");
        }
        if (provinceId != null && !provinceId.equals("0")
                && where("area", a -> eq(a, "id", provinceId) && "PROVINCE".equals(a.getString("areaCategory"))).isEmpty()) {
            return fail("请选择正确的省份");
        }
        if (subject != null && !SUBJECTS.contains(subject)) {
            return fail("请选择正确的科类");
        }
        if (score != null && (!score.matches("\\d{1,3}") || Integer.parseInt(score) > 900)) {
            return fail("请输入正确的分数");
        }
        u.put("nickname", nickname != null ? nickname : str(u, "nickname"));
        u.put("provinceId", provinceId != null ? Integer.parseInt(provinceId) : u.getIntValue("provinceId"));
        u.put("subjectCategory", subject != null ? subject : constant(u, "subjectCategory"));
        u.put("score", score != null ? Integer.parseInt(score) : u.getIntValue("score"));
        return ok("bean", userView(u));
    }

    // ---------------------------------------------------------------- colleges

    private JSONObject collegeView(JSONObject c) {
        int id = c.getIntValue("id");
        return obj("id", id, "name", str(c, "name"), "cnName", str(c, "cnName"), "provinceId", c.getIntValue("provinceId"),
                "collegeFeature", constant(c, "collegeFeature"), "collegeQuantity", constant(c, "collegeQuantity"),
                "collegeType", constant(c, "collegeType"), "subjection", str(c, "subjection"), "homePage", str(c, "homePage"),
                "hots", c.getIntValue("hots"), "image", str(c, "image"),
                "deliverNumber", count("userdelivercollege", "collegeId", id), "followNumber", count("userfollowcollege", "collegeId", id),
                "subscribeNumber", count("usersubscribecollege", "collegeId", id), "postNumber", count("collegepost", "collegeId", id));
    }

    private JSONArray collegeViews(List<JSONObject> colleges) {
        return colleges.stream().map(this::collegeView).collect(Collectors.toCollection(JSONArray::new));
    }

    /**
     * college.json: keyword, location province (0 = any), feature (C985211 = has 985, C211 = has 211)
     * and district (the area picker's college step: the colleges of that district's province).
     */
    private JSONObject colleges(Req r) {
        int provinceId = r.i("bean.provinceId", 0);
        String distinctId = r.s("bean.distinctId");
        JSONObject district = distinctId == null ? null : find("area", distinctId);
        JSONObject city = district == null ? null : find("area", district.getIntValue("pId"));
        int districtProvinceId = city == null ? -1 : city.getIntValue("pId");
        String feature = r.s("bean.collegeFeature");
        List<String> features = "C985211".equals(feature) ? List.of("C985211", "C985")
                : "C211".equals(feature) ? List.of("C985211", "C211") : feature == null ? null : List.of(feature);
        return ok("list", collegeViews(page(where("college", c -> keyword(c, r.s("keyword"))
                && (provinceId <= 0 || c.getIntValue("provinceId") == provinceId)
                && (distinctId == null || c.getIntValue("provinceId") == districtProvinceId)
                && (features == null || features.contains(constant(c, "collegeFeature")))), r, false, PAGE)));
    }

    private JSONObject detail(String id) {
        JSONObject c = find("college", id), d = find("collegedetail", id);
        if (c == null) {
            return ok();
        }
        JSONObject v = obj("id", c.getIntValue("id"),
                "typeRankCollegeId", rankIds(x -> constant(x, "collegeType").equals(constant(c, "collegeType"))),
                "areaRankCollegeId", rankIds(x -> x.getIntValue("provinceId") == c.getIntValue("provinceId")));
        for (String f : new String[] {"address", "tel", "email", "weibo", "weixin"}) {
            v.put(f, d == null ? "" : str(d, f));
        }
        for (String f : new String[] {"boshi", "shuoshi", "yuanshi", "fee", "employRate"}) {
            v.put(f, d == null ? 0 : d.getIntValue(f));
        }
        return ok("bean", v);
    }

    /** The ids of a group of colleges, hottest first, as collegerank's relatedId; null for a group of one. */
    private String rankIds(Predicate<JSONObject> group) {
        List<JSONObject> list = where("college", group);
        list.sort(Comparator.comparingInt((JSONObject c) -> -c.getIntValue("hots")).thenComparingInt(c -> c.getIntValue("id")));
        return list.size() < 2 ? null : list.stream().map(c -> c.getString("id")).collect(Collectors.joining(","));
    }

    /** collegerank/{id}.json: relatedId is the id list that collegedetail handed out. */
    private JSONObject rank(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : (r.s("relatedId") == null ? "" : r.s("relatedId")).split(",")) {
            if (find("college", id.trim()) != null) {
                list.add(find("college", id.trim()));
            }
        }
        return ok("list", collegeViews(list));
    }

    // ---------------------------------------------------------------- score lines

    private JSONObject provinceScores(Req r) {
        List<JSONObject> rows = where("provincescore", row -> eq(row, "provinceId", r.s("bean.provinceId"))
                && eq(row, "subjectCategory", r.s("bean.subjectCategory")) && eq(row, "year", r.s("bean.year")));
        rows.sort(Comparator.comparingInt((JSONObject row) -> -row.getIntValue("year")).thenComparingInt(row -> -row.getIntValue("score")));
        return ok("list", rows.stream().map(p -> obj("id", p.getIntValue("id"), "provinceId", p.getIntValue("provinceId"), "year", p.getIntValue("year"),
                "subjectCategory", constant(p, "subjectCategory"), "admissionCategory", constant(p, "admissionCategory"),
                "admissionId", p.getIntValue("admissionId"), "score", p.getIntValue("score"))).collect(Collectors.toCollection(JSONArray::new)));
    }

    private JSONObject admissions(Req r) {
        List<String> ids = r.s("otherId") == null ? null : List.of(r.s("otherId").split(","));
        return ok("list", select(where("admission", row -> ids == null || ids.contains(row.getString("id"))), "id", "name"));
    }

    /** A province's batch line for a year: the named batch, else the lowest one; 0 when unknown. */
    private int batchLine(int provinceId, int year, String subject, String batch) {
        List<JSONObject> rows = where("provincescore", p -> p.getIntValue("provinceId") == provinceId && p.getIntValue("year") == year
                && eq(p, "subjectCategory", subject) && !"OTHER".equals(p.getString("admissionCategory")) && p.getIntValue("score") > 0);
        return rows.stream().filter(p -> eq(p, "admissionCategory", batch)).findFirst()
                .or(() -> rows.stream().min(Comparator.comparingInt(p -> p.getIntValue("score"))))
                .map(p -> p.getIntValue("score")).orElse(0);
    }

    /** A province's batch lines (no OTHER) of the latest year up to now. */
    private List<JSONObject> latestLines(int provinceId, String subject) {
        int year = Year.now().getValue();
        List<JSONObject> rows = where("provincescore", p -> p.getIntValue("provinceId") == provinceId && eq(p, "subjectCategory", subject)
                && !"OTHER".equals(p.getString("admissionCategory")) && p.getIntValue("score") > 0 && p.getIntValue("year") <= year);
        int latest = rows.stream().mapToInt(p -> p.getIntValue("year")).max().orElse(0);
        rows.removeIf(p -> p.getIntValue("year") != latest);
        return rows;
    }

    /**
     * College or major lines, latest year first, with the distincts (score minus that year's
     * batch line, 0 when either is unknown) and the batch line used ("line").
     */
    private List<JSONObject> lines(String table, String owner, String ownerId, String provinceId, String subject) {
        List<JSONObject> rows = where(table, row -> eq(row, owner, ownerId) && eq(row, "provinceId", provinceId) && eq(row, "subjectCategory", subject));
        rows.sort(Comparator.comparingInt((JSONObject row) -> -row.getIntValue("year")).thenComparingInt(row -> row.getIntValue("id")));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            int line = batchLine(row.getIntValue("provinceId"), row.getIntValue("year"), row.getString("subjectCategory"), row.getString("admissionCategory"));
            JSONObject v = new JSONObject(new LinkedHashMap<>(row));
            v.putAll(obj("admissionCategory", constant(row, "admissionCategory"), "subjectCategory", constant(row, "subjectCategory"),
                    "number", row.getIntValue("number"), "line", line));
            for (String k : new String[] {"min", "avg", "max"}) {
                int score = row.getIntValue(k + "Score");
                v.put(k + "Score", score);
                v.put(k + "Distinct", score > 0 && line > 0 ? score - line : 0);
            }
            list.add(v);
        }
        return list;
    }

    private JSONObject scoreLines(Req r, String table, String owner) {
        List<JSONObject> rows = lines(table, owner, r.s("bean." + owner), r.s("bean.provinceId"), r.s("bean.subjectCategory"));
        rows.removeIf(row -> !eq(row, "collegeId", r.s("bean.collegeId")));
        int limit = r.i("limit", -1);
        return ok("list", arr(limit > 0 && limit < rows.size() ? rows.subList(0, limit) : rows));
    }

    // ---------------------------------------------------------------- recommendation and evaluation

    /**
     * Possibility (tenths, 0-50) and confidence (percent) of a candidate at score with reference
     * line scoreLine: each year the college's average is measured against that year's line of the
     * batch scoreLine belongs to, and compared with the candidate's margin score - scoreLine.
     * RISK reads the history optimistically, TRADITIONAL cautiously. Null without usable lines.
     */
    private int[] estimate(int collegeId, int provinceId, String subject, int score, int scoreLine, String strategy) {
        String batch = latestLines(provinceId, subject).stream().min(Comparator.comparingInt(p -> Math.abs(p.getIntValue("score") - scoreLine)))
                .map(p -> p.getString("admissionCategory")).orElse(null);
        double sum = 0, sumSq = 0, spread = 0;
        int n = 0;
        for (JSONObject l : lines("collegeprovincescore", "collegeId", String.valueOf(collegeId), String.valueOf(provinceId), subject)) {
            int line = batch == null ? l.getIntValue("line") : batchLine(provinceId, l.getIntValue("year"), subject, batch);
            if (l.getIntValue("avgScore") == 0 || line == 0) {
                continue;
            }
            int margin = l.getIntValue("avgScore") - line;
            sum += margin;
            sumSq += (double) margin * margin;
            spread += l.getIntValue("minScore") > 0 ? l.getIntValue("avgScore") - l.getIntValue("minScore") : 10;
            n++;
        }
        if (n == 0) {
            return null;
        }
        double mean = sum / n, width = Math.max(10, spread / n);
        double shift = "RISK".equals(strategy) ? width / 2 : "TRADITIONAL".equals(strategy) ? -width / 2 : 0;
        int possibility = clamp(Math.round(25 + 12.5 * (score - scoreLine - mean + shift) / width), 0, 50);
        int confidence = clamp(Math.round(30 + 20 * Math.min(n, 3) - Math.sqrt(Math.max(0, sumSq / n - mean * mean))), 10, 95);
        return new int[] {possibility, confidence};
    }

    private JSONObject wish(int id, JSONObject college, int provinceId, String subject, int score, int scoreLine, String strategy, int[] e) {
        return obj("id", id, "collegeId", college.getIntValue("id"), "college", collegeView(college), "provinceId", provinceId,
                "subjectCategory", subject, "score", score, "scoreLine", scoreLine, "strategyCategory", strategy,
                "possibility", e == null ? 0 : e[0], "confidence", e == null ? 0 : e[1]);
    }

    /**
     * A user's wish for a college: their province, subject and score, with the highest latest-year
     * batch line their score reaches (else the lowest) as reference line, DEFAULT strategy.
     */
    private JSONObject userWish(int id, JSONObject u, JSONObject college) {
        int provinceId = u.getIntValue("provinceId"), score = u.getIntValue("score");
        String subject = constant(u, "subjectCategory");
        List<Integer> lines = latestLines(provinceId, subject).stream().map(p -> p.getIntValue("score")).sorted().collect(Collectors.toList());
        int line = lines.isEmpty() ? 0 : lines.stream().filter(s -> s <= score).reduce((a, b) -> b).orElse(lines.get(0));
        return wish(id, college, provinceId, subject, score, line, "DEFAULT", estimate(college.getIntValue("id"), provinceId, subject, score, line, "DEFAULT"));
    }

    /** Whether the user holds an unexpired product of the service (a row without expireTime never expires). */
    private boolean owns(JSONObject u, String service) {
        return u != null && where("userproduct", up -> up.getIntValue("uid") == u.getIntValue("id") && valid(up)).stream()
                .map(up -> find("product", up.getIntValue("productId"))).anyMatch(p -> p != null && service.equals(p.getString("service")));
    }

    private static boolean valid(JSONObject userProduct) {
        return userProduct.getString("expireTime") == null || userProduct.getString("expireTime").compareTo(now()) > 0;
    }

    /**
     * collegewish.json: scans colleges by id after maxId and keeps up to WISH_PAGE that reach
     * WISH_MIN; maxScannedId is where the next page starts, hasMore whether another one fits.
     * The advanced search's top-level provinceId (0 = any) keeps the colleges located there.
     */
    private JSONObject recommend(Req r, JSONObject u) {
        boolean advance = "true".equals(r.s("advance"));
        if (advance && !owns(u, "ADVANCE")) {
            return fail(u == null ? "请先登录" : "请先购买高级推荐服务");
        }
        int provinceId = r.i("bean.provinceId", 0), score = r.i("score", 0), scoreLine = r.i("scoreLine", -1), maxId = r.i("maxId", 0), scanned = maxId;
        if (score <= 0 || scoreLine < 0) {
            return fail("请输入分数和参考分数线");
        }
        String subject = SUBJECTS.contains(r.s("bean.subjectCategory")) ? r.s("bean.subjectCategory") : "NONE";
        String strategy = advance && STRATEGIES.contains(r.s("strategyCategory")) ? r.s("strategyCategory") : "DEFAULT";
        int target = advance ? r.i("provinceId", 0) : 0;
        List<JSONObject> colleges = where("college", c -> c.getIntValue("id") > maxId && (target <= 0 || c.getIntValue("provinceId") == target));
        colleges.sort(Comparator.comparingInt(c -> c.getIntValue("id")));
        JSONArray list = new JSONArray();
        boolean more = false;
        for (JSONObject c : colleges) {
            int[] e = estimate(c.getIntValue("id"), provinceId, subject, score, scoreLine, strategy);
            boolean fits = e != null && e[0] >= WISH_MIN;
            if (fits && list.size() >= WISH_PAGE) {
                more = true;
                break;
            }
            scanned = c.getIntValue("id");
            if (fits) {
                list.add(wish(scanned, c, provinceId, subject, score, scoreLine, strategy, e));
            }
        }
        return ok("list", list, "hasMore", more, "maxScannedId", scanned, "hasBuy", owns(u, "BASIC"));
    }

    private JSONObject evaluate(Req r, JSONObject u) {
        JSONObject c = find("college", r.s("collegeId"));
        int scoreLine = r.i("scoreLine", -1);
        String strategy = STRATEGIES.contains(r.s("strategyCategory")) ? r.s("strategyCategory") : "DEFAULT";
        if (!owns(u, "EVALUATE")) {
            return fail("请先购买高校评估服务");
        }
        if (c == null || scoreLine < 0) {
            return fail(c == null ? "没有找到该高校" : "请输入(预估)分数线");
        }
        int[] e = estimate(c.getIntValue("id"), u.getIntValue("provinceId"), constant(u, "subjectCategory"), u.getIntValue("score"), scoreLine, strategy);
        return ok("result", obj("collegeId", c.getIntValue("id"), "scoreLine", scoreLine, "strategyCategory", strategy,
                "possibility", e == null ? 0 : e[0], "confidence", e == null ? 0 : e[1]));
    }

    // ---------------------------------------------------------------- follow / subscribe / deliver

    private JSONObject myColleges(String table, JSONObject u) {
        List<JSONObject> rels = where(table, row -> row.getIntValue("uid") == u.getIntValue("id"));
        rels.sort(Comparator.comparingInt(row -> row.getIntValue("id")));
        JSONArray list = new JSONArray();
        for (JSONObject rel : rels) {
            if (find("college", rel.getIntValue("collegeId")) != null) {
                list.add(userWish(rel.getIntValue("id"), u, find("college", rel.getIntValue("collegeId"))));
            }
        }
        return ok("list", list);
    }

    /** Adds the relation when absent (within the cap), removes it when present; bean = the relation after. */
    private JSONObject toggle(Req r, JSONObject u, String table) {
        JSONObject c = find("college", r.s("bean.collegeId"));
        int uid = u.getIntValue("id");
        if (!eq(u, "id", r.s("bean.uid"))) {
            return fail("不能替其他用户操作");
        }
        if (c == null) {
            return fail("没有找到该高校");
        }
        List<JSONObject> existing = where(table, row -> row.getIntValue("uid") == uid && row.getIntValue("collegeId") == c.getIntValue("id"));
        if (!existing.isEmpty()) {
            table(table).removeAll(existing);
            return ok("college", collegeView(c));
        }
        if (count(table, "uid", uid) >= CAP.get(table)) {
            return fail("最多只能" + LABEL.get(table) + CAP.get(table) + "所高校");
        }
        JSONObject rel = insert(table, obj("uid", uid, "collegeId", c.getIntValue("id"), "createTime", now()));
        return ok("college", collegeView(c), "bean", rel);
    }

    // ---------------------------------------------------------------- posts and reports

    private JSONObject post(Req r, JSONObject u) {
        JSONObject c = find("college", r.s("bean.collegeId"));
        String tel = str(u, "tel"), nickname = str(u, "nickname");
        if (c == null || r.s("bean.content") == null) {
            return fail(c == null ? "没有找到该高校" : "请输入评论内容");
        }
        return ok("bean", insert("collegepost", obj("collegeId", c.getIntValue("id"), "uid", u.getIntValue("id"),
                "nickname", nickname.isEmpty() && tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : nickname,
                "headImg", str(u, "headImg").isEmpty() ? null : str(u, "headImg"), "content", r.s("bean.content"),
                "provinceId", u.getIntValue("provinceId"), "createTime", now())));
    }

    private JSONObject correct(Req r) {
        if (r.s("bean.content") == null) {
            return fail("请输入纠错内容");
        }
        insert("correct", obj("uid", r.i("uid", 0), "detail", r.s("bean.detail"), "content", r.s("bean.content"), "createTime", now()));
        return ok();
    }

    // ---------------------------------------------------------------- shop, coins and messages

    private static JSONObject productView(JSONObject p, boolean valid) {
        return obj("id", p.getIntValue("id"), "name", str(p, "name"), "tip", str(p, "tip"), "price", p.getIntValue("price"),
                "days", p.getIntValue("days"), "thumbnail", str(p, "thumbnail"), "valid", valid);
    }

    /** list0: products the user may buy (none valid now); list1: products bought, valid while unexpired. */
    private JSONObject products(JSONObject u) {
        JSONArray list0 = new JSONArray(), list1 = new JSONArray();
        for (JSONObject p : rows("product")) {
            List<JSONObject> bought = where("userproduct", up -> up.getIntValue("uid") == u.getIntValue("id")
                    && up.getIntValue("productId") == p.getIntValue("id"));
            boolean valid = bought.stream().anyMatch(Api::valid);
            if (!valid) {
                list0.add(productView(p, false));
            }
            if (!bought.isEmpty()) {
                JSONObject v = productView(p, valid);
                v.put("expireTime", bought.stream().map(up -> str(up, "expireTime")).max(String::compareTo).orElse(""));
                list1.add(v);
            }
        }
        return ok("list0", list0, "list1", list1);
    }

    /** Buys a product with coins: deducts the price, records the ownership and a pocket-history row. */
    private JSONObject buy(Req r, JSONObject u) {
        JSONObject p = find("product", r.s("bean.productId"));
        if (p == null) {
            return fail("没有找到该服务");
        }
        int price = p.getIntValue("price"), money = u.getIntValue("money");
        if (money < price) {
            return fail("升学豆不足（需要" + price + "，现有" + money + "），请先充值");
        }
        u.put("money", money - price);
        insert("userproduct", obj("uid", u.getIntValue("id"), "productId", p.getIntValue("id"), "createTime", now(),
                "expireTime", LocalDateTime.now().plusDays(p.getIntValue("days") > 0 ? p.getIntValue("days") : 365).format(TIME)));
        insert("pockethistory", obj("uid", u.getIntValue("id"), "createTime", now(), "money", money - price, "number", -price,
                "source", "购买服务", "remark", str(p, "name")));
        return ok("bean", userView(u));
    }

    /** pingpp.json: billing stand-in; the order is stored unpaid and never paid by the server. */
    private JSONObject order(Req r, JSONObject u) {
        int amount = r.i("bean.amount", 0);
        if (amount <= 0) {
            return fail("订单金额不正确");
        }
        JSONObject o = insert("pingpp", obj("uid", u.getIntValue("id"), "amount", amount, "subject", r.s("bean.subject"),
                "body", r.s("bean.body"), "paid", false, "createTime", now()));
        o.put("orderNo", String.format("gkzs%08d", o.getIntValue("id")));
        return ok("charge", obj("id", o.getString("orderNo"), "orderNo", o.getString("orderNo"), "amount", amount,
                "subject", str(o, "subject"), "body", str(o, "body"), "channel", "stub", "paid", false,
                "credential", obj("stub", o.getString("orderNo")).toJSONString()));
    }

    /** pingpp/0.json: whether the order is paid; a paid order tops the user up once, ten coins a yuan. */
    private JSONObject paid(Req r, JSONObject u) {
        String orderId = r.s("orderId");
        List<JSONObject> paid = where("pingpp", o -> o.getIntValue("uid") == u.getIntValue("id") && orderId != null
                && (orderId.equals(o.getString("orderNo")) || orderId.equals(o.getString("id"))) && o.getBooleanValue("paid"));
        for (JSONObject o : paid) {
            if (!o.getBooleanValue("credited")) {
                o.put("credited", true);
                int coins = o.getIntValue("amount") / 10;
                u.put("money", u.getIntValue("money") + coins);
                insert("pockethistory", obj("uid", u.getIntValue("id"), "createTime", now(), "money", u.getIntValue("money"), "number", coins,
                        "source", "充值", "remark", str(o, "subject")));
            }
        }
        return ok("paid", !paid.isEmpty());
    }

    /** usermessagebox.json: the session user's messages, newest first. */
    private JSONObject messages(Req r, JSONObject u) {
        return ok("list", page(where("usermessagebox", m -> m.getIntValue("uid") == u.getIntValue("id")), r, true, PAGE).stream()
                .map(m -> obj("id", m.getIntValue("id"), "title", str(m, "title"), "content", str(m, "content"), "createTime", str(m, "createTime"),
                        "hasRead", m.getBooleanValue("hasRead"),
                        "pushCategory", str(m, "pushCategory").isEmpty() ? "S_BindGkCard" : m.getString("pushCategory"),
                        "extras", m.getJSONObject("extras") == null ? new JSONObject() : m.getJSONObject("extras")))
                .collect(Collectors.toCollection(JSONArray::new)));
    }

    private JSONObject read(JSONObject u, String id) {
        JSONObject m = find("usermessagebox", id);
        if (m == null || m.getIntValue("uid") != u.getIntValue("id")) {
            return fail("没有找到该消息");
        }
        m.put("hasRead", true);
        return ok();
    }

    // ---------------------------------------------------------------- areas

    /** area.json by areaCategory / pId (-1 = any) / keyword. */
    private JSONObject areas(Req r) {
        String pId = "-1".equals(r.s("bean.pId")) ? null : r.s("bean.pId");
        List<JSONObject> rows = where("area", a -> eq(a, "areaCategory", r.s("bean.areaCategory")) && eq(a, "pId", pId) && keyword(a, r.s("keyword")));
        return ok("list", select(page(rows, r, false, Integer.MAX_VALUE), "id", "name", "cnName", "number", "areaCategory", "pId"));
    }

    // ---------------------------------------------------------------- web pages

    /** The WebView pages: a college section, or a major of a college. */
    private Reply page(String path) {
        Matcher s = SECTION.matcher(path), m = MAJOR_PAGE.matcher(path);
        JSONObject c = s.matches() ? find("college", s.group(1)) : m.matches() ? find("college", m.group(1)) : null;
        JSONObject major = c != null && m.matches() ? find("collegemajor", m.group(2)) : null;
        if (c == null || m.matches() && (major == null || major.getIntValue("collegeId") != c.getIntValue("id"))) {
            return Reply.html(404, html("页面不存在", "没有找到该页面。"));
        }
        String name = esc(str(c, "name")), title, text;
        if (major != null) {
            JSONObject m1 = find("major", major.get("major1Id")), m2 = find("major", major.get("major2Id"));
            title = str(major, "name");
            text = "专业大类：" + (m1 == null ? "-" : esc(str(m1, "name"))) + "<br>专业小类：" + (m2 == null ? "-" : esc(str(m2, "name")))
                    + "<br>" + admissionLines(lines("collegemajorprovincescore", "collegeMajorId", major.getString("id"), null, null));
        } else {
            JSONObject d = find("collegedetail", c.getIntValue("id")), province = find("area", c.getIntValue("provinceId"));
            JSONObject detail = d == null ? new JSONObject() : d;
            Predicate<JSONObject> ofCollege = row -> row.getIntValue("collegeId") == c.getIntValue("id");
            title = LABEL.get(s.group(2));
            switch (s.group(2)) {
                case "intro":
                    text = name + "位于" + (province == null ? "-" : esc(str(province, "name"))) + "，隶属" + esc(str(c, "subjection"))
                            + "，办学层次：" + LABEL.getOrDefault(constant(c, "collegeQuantity"), "其它") + "。";
                    break;
                case "lianxi":
                    text = "地址：" + esc(str(detail, "address")) + "<br>电话：" + esc(str(detail, "tel")) + "<br>邮箱："
                            + esc(str(detail, "email")) + "<br>网址：" + esc(str(c, "homePage"));
                    break;
                case "yuanxi":
                    text = names(where("collegeacademy", ofCollege), "暂无院系信息。");
                    break;
                case "jiuye":
                    text = "毕业生就业率：" + (detail.getIntValue("employRate") > 0 ? detail.getIntValue("employRate") + "%" : "-")
                            + "<br>开设专业：" + names(where("collegemajor", ofCollege), "-");
                    break;
                case "luqu":
                    text = admissionLines(lines("collegeprovincescore", "collegeId", c.getString("id"), null, null));
                    break;
                case "shizi":
                    text = "院士：" + detail.getIntValue("yuanshi") + "人<br>博士点：" + detail.getIntValue("boshi") + "个<br>硕士点："
                            + detail.getIntValue("shuoshi") + "个";
                    break;
                default:
                    text = "学费：" + (detail.getIntValue("fee") > 0 ? detail.getIntValue("fee") + "元/年" : "-");
            }
        }
        return Reply.html(200, html(str(c, "name") + " - " + title, "<h3>" + name + "</h3><h4>" + esc(title) + "</h4><p>" + text + "</p>"));
    }

    private static String names(List<JSONObject> rows, String none) {
        return rows.isEmpty() ? none : rows.stream().map(row -> esc(str(row, "name"))).collect(Collectors.joining("、"));
    }

    /** One line per score line of the latest year. */
    private String admissionLines(List<JSONObject> lines) {
        int latest = lines.isEmpty() ? 0 : lines.get(0).getIntValue("year");
        List<String> out = new ArrayList<>();
        for (JSONObject l : lines) {
            JSONObject p = find("area", l.getIntValue("provinceId"));
            if (l.getIntValue("year") == latest) {
                out.add(latest + "年 " + (p == null ? "-" : esc(str(p, "name"))) + " " + LABEL.getOrDefault(l.getString("subjectCategory"), "-")
                        + "：录取" + l.getIntValue("number") + "人，最低" + l.getIntValue("minScore") + "分，平均"
                        + l.getIntValue("avgScore") + "分");
            }
        }
        return out.isEmpty() ? "暂无录取分数数据。" : String.join("<br>", out);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
