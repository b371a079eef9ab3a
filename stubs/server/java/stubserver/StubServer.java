/*
 * StubServer is a stand-in for the app's HTTP API servers (the cloud, app, ecommerce and website
 * hosts of EnvironmentConfig), which can't be reached. Tests start it in-process and point every
 * host at baseUrl(); the README starts it from the command line. It serves every path the app
 * calls, answers in the envelope {"code":"200","message":...,"data":...} that the parsers read,
 * and keeps per-user state (plan, search history, sign-in, points, password, phone, tokens).
 * Seed data comes from stubs/server/data.json.
 *
 * Conventions: the HTTP method is not checked, and parameters are read from the query string, a
 * form body or a JSON body alike. Refusals answer HTTP 400 with a non-"200" body code and a
 * message (the callers test the HTTP status); 401/403 are kept for the token handling.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubserver.Store.Course;
import stubserver.Store.Session;
import stubserver.Store.User;

public final class StubServer {
    /**
     * Two hours. It sets both when an issued access token stops being accepted and the expiresIn
     * value sent with every credential.
     */
    private static final long TOKEN_TTL_SECONDS = 7200;
    /**
     * Captcha paths carry the phone as an extra path segment, so handle sends every path under
     * this prefix to the one captcha handler.
     */
    private static final String CAPTCHA = "/sitechid/v2/captcha";

    private final HttpServer http;
    private final Store store;
    /**
     * serializeNulls makes null data show as "data":null and null fields as null rather than
     * vanishing. HTML escaping is off, so characters such as < or = reach the app as written.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /**
     * Keyed by the exact path after the trailing slash is trimmed. Only the captcha and materials
     * prefixes are matched loosely, in handle.
     */
    private final Map<String, Function<Req, Reply>> routes = new HashMap<>();
    /**
     * Swappable through setClock. It decides token expiry, sign-in days, course times and every
     * timestamp sent back.
     */
    private Clock clock = Clock.systemDefaultZone();
    /**
     * Zero means no failure is armed. handle resets it to zero once the armed failure has fired.
     */
    private int failNextStatus;
    private String failNextPath;
    /**
     * Written by handle only after a route was found. A request that answers 404 leaves the
     * previous headers in place.
     */
    private com.sun.net.httpserver.Headers lastHeaders;

    /**
     * Every route is registered here once. The handlers read and change the shared Store only
     * while handle holds this server's lock.
     */
    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        // discover / courses / categories / live / search
        routes.put("/common/advs/query/advs/list", this::advs);
        routes.put("/course/findCategory/v1", r -> ok("", map(store.categories, c -> m(
                "categoryId", c.id, "category", c.name, "categoryImages", c.image))));
        routes.put("/course/findCourse/v1", this::findCourse);
        routes.put("/course/findCourseByCategoryId/v1", this::byCategory);
        routes.put("/course/findCourseDetail/v1", this::detail);
        routes.put("/course/findUrlByCourseId/v1", this::playUrl);
        routes.put("/course/queryTodayLiveList/v2", this::todayLive);
        routes.put("/course/queryCourseListByName/v2", this::search);
        routes.put("/course/querySearchHistory/v2", this::history);
        routes.put("/course/removeSearchHistory/v2", this::removeHistory);
        // learning plan
        routes.put("/course/findStudyPlanCourse/v1", this::plan);
        routes.put("/course/findLearningProgressTotal/v1", this::progress);
        routes.put("/course/addStudyCourseByCourseId/v1", this::addPlan);
        routes.put("/course/deleteStudyPlanCourse/v1", this::deletePlan);
        routes.put("/course/loginSuccess/v1", this::mergeStarter);
        // sign-in and points
        routes.put("/user/signStatus/v1", this::signStatus);
        routes.put("/user/sign/v1", this::sign);
        routes.put("/user/integral/v2", this::pointRecords);
        routes.put("/user/myIntegral/v1", r -> ok("", m("integral", String.valueOf(total(user(r, true))))));
        // account
        routes.put("/sitechid/v2/refreshtoken", this::refresh);
        routes.put("/sitechid/v5/timestamp", this::timestamp);
        routes.put(CAPTCHA, this::captcha);
        routes.put("/sitechid/v2/login", this::loginSms);
        routes.put("/sitechid/v2/login/password", this::loginPassword);
        routes.put("/sitechid/v2/user", r -> ok("", userInfo(user(r, true), null)));
        routes.put("/sitechid/v2/user/password", this::setPassword);
        routes.put("/sitechid/v2/user/password-reset", this::resetPassword);
        routes.put("/sitechid/v2/user/password-modify", this::modifyPassword);
        routes.put("/sitechid/v2/user/mobile-reset", this::mobileReset);
        routes.put("/sitechid/v2/member/jobs", r -> ok("", map(store.jobs, j -> m("id", j.id, "name", j.name))));
        routes.put("/sitechid/v2/member/educations", r -> ok("", map(store.educations, j -> m("id", j.id, "name", j.name))));
        // website pages opened in WebActivity, and course material downloads
        routes.put("/video/live", this::videoPage);
        routes.put("/video/share", this::videoPage);
        routes.put("/materials", this::material);
    }

    // ---- lifecycle and test hooks

    /** Starts on 127.0.0.1:port (0 = a free port) with the data.json found by Store.locate(). */
    public static StubServer start(int port) throws IOException {
        return start(port, Store.locate());
    }

    public static StubServer start(int port, Path dataJson) throws IOException {
        // Bound to the loopback address only. A backlog of 0 leaves the queue length to the system
        // default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, Store.load(dataJson));
        http.createContext("/", server::handle);
        // Unbounded pool of daemon threads. Concurrency is still limited, because handle runs
        // every handler under one lock.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    /** Test hook: every access token issued so far answers HTTP 403 from now on; refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        // Marks each session's expired flag without removing it. user() then answers 403, but
        // refresh() looks sessions up through byRefresh and ignores the flag, so refreshing still
        // works.
        store.byAccess.values().forEach(s -> s.expired = true);
    }

    /** Test hook: the last SMS code sent to phone (also after it was used), or null. */
    public synchronized String lastSmsCode(String phone) { return store.lastSms.get(phone); }

    /** Test hook: the next request to path answers this HTTP status (e.g. 500) with an error body. */
    public synchronized void failNext(String path, int status) {
        // One-shot: handle clears it when the next request to exactly this path arrives. A
        // different path does not disarm it.
        failNextPath = path;
        failNextStatus = status;
    }

    /** Test hook: adds a category with that many courses; the returned action takes them out again. */
    public synchronized Runnable addCategory(int id, String name, int courses) {
        Store.Category category = new Store.Category();
        category.id = id;
        category.name = name;
        store.categories.add(category);
        List<Course> added = new ArrayList<>();
        for (int i = 1; i <= courses; i++) {
            Course c = new Course();
            // Course ids are derived from the category id, for example category 7 with 3 courses
            // gives ids 7001 to 7003 named name1 to name3. No other course fields are set.
            c.id = id * 1000 + i;
            c.categoryId = id;
            c.name = name + i;
            added.add(c);
        }
        store.courses.addAll(added);
        // The removal takes the same lock as handle, so it never runs in the middle of a request.
        return () -> {
            synchronized (this) {
                store.categories.remove(category);
                store.courses.removeAll(added);
            }
        };
    }

    /** Test hook: a header of the last request received, or null. */
    public synchronized String lastRequestHeader(String name) {
        return lastHeaders == null ? null : lastHeaders.getFirst(name);
    }

    /** Test hook: the clock that decides "today" for sign-in and token lifetimes. */
    public synchronized void setClock(Clock clock) { this.clock = clock; }

    public static void main(String[] args) throws IOException {
        // The optional first argument is the port. Without one the port is 0, so the system picks
        // a free port, which the printed URL shows.
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server listening on " + server.baseUrl());
    }

    // ---- HTTP plumbing

    record Reply(int status, String code, String message, Object data, String contentType, String raw) {}

    /**
     * Thrown anywhere inside a handler to end the request. handle turns status into the HTTP
     * status, code into the body code and data into the envelope's data.
     */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;
        final Object data;

        Fail(int status, String code, String message, Object data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }
    }

    /**
     * The usual refusal: HTTP 400 with body code "400" and a message the app can show.
     */
    static Fail fail(String message) { return new Fail(400, "400", message, null); }

    /**
     * Success: HTTP 200, body code "200", wrapped in the envelope by handle.
     */
    static Reply ok(String message, Object data) { return new Reply(200, "200", message, data, null, null); }

    /** One request: path without trailing slash, merged parameters, headers. */
    static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String p = ex.getRequestURI().getPath();
            // Only a trailing slash is trimmed, and the root "/" is kept, so "/user/sign/v1/" and
            // "/user/sign/v1" reach the same route.
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            // Query parameters go in first. A JSON body later overwrites keys of the same name,
            // while form pairs are joined to existing values with commas.
            form(ex.getRequestURI().getRawQuery());
            // The whole body is read even for GET. An empty body fails both branches below and
            // adds nothing.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JsonObject json;
                try {
                    json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw fail("请求体不是合法的JSON");
                }
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonElement v = e.getValue();
                    // JSON nulls are dropped. Strings and numbers are stored as text, and nested
                    // objects or arrays as their JSON text, for example {"ids":[1,2]} gives
                    // "[1,2]".
                    if (!v.isJsonNull()) params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("multipart")) {
                // A missing Content-Type becomes the text "null", which does not contain
                // "multipart", so the body is parsed as a form. Multipart bodies are ignored.
                form(body);
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                // A pair with no '=' or with an empty name is skipped. "a=" is stored as an empty
                // value, which p() later treats as absent.
                if (i <= 0) continue;
                String k = URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8);
                String v = URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
                // A repeated name is joined with a comma, for example a=1&a=2 gives "1,2".
                // deletePlan relies on this form of list.
                params.merge(k, v, (a, b) -> a + "," + b);
            }
        }

        /** The first non-empty value among the given parameter names. */
        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                // A blank value does not stop the search, so later aliases are tried. The value
                // returned is trimmed.
                if (v != null && !v.isBlank()) return v.trim();
            }
            return null;
        }

        /**
         * Like p(), but refuses with 400. The message names the first alias.
         */
        String need(String... names) {
            String v = p(names);
            if (v == null) throw fail("缺少参数 " + names[0]);
            return v;
        }

        int num(int def, String... names) {
            String v = p(names);
            try {
                // An absent parameter gives def. Text that is not a whole int, such as "1.5" or
                // "x", refuses with 400 instead of falling back to def.
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw fail("参数格式错误 " + names[0]);
            }
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String host() { return "http://" + String.valueOf(header("Host")); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // Parsing happens before the lock, so a bad JSON body ends as 400 without touching any
            // state.
            Req r = new Req(ex);
            // /materials/{courseId}/{file} goes to the materials handler. Any other unknown path
            // falls through to the 404 below.
            Function<Req, Reply> h = routes.get(r.path.startsWith(CAPTCHA + "/") ? CAPTCHA
                    : r.path.startsWith("/materials/") ? "/materials" : r.path);
            if (h == null) throw new Fail(404, "404", "接口不存在: " + r.path, null);
            // All handlers and the synchronized test hooks share this monitor, so Store needs no
            // locking of its own.
            synchronized (this) {
                lastHeaders = ex.getRequestHeaders();
                // The exact path is compared after trailing-slash trimming. The armed status is
                // taken and cleared before throwing, so only one request fails.
                if (failNextStatus != 0 && r.path.equals(failNextPath)) {
                    int status = failNextStatus;
                    failNextStatus = 0;
                    throw new Fail(status, String.valueOf(status), "服务异常", null);
                }
                reply = h.apply(r);
            }
        } catch (Fail f) {
            reply = new Reply(f.status, f.code, f.getMessage(), f.data, null, null);
        } catch (RuntimeException e) {
            // Any other exception, such as a number that will not parse, becomes a 500 with the
            // exception text in the message, so the app still gets an envelope.
            e.printStackTrace();
            reply = new Reply(500, "500", "服务异常: " + e, null, null, null);
        }
        Map<String, Object> envelope = m("code", reply.code(), "message", reply.message(), "data", reply.data());
        // A raw reply (HTML page or file content) is sent as it is. Its code, message and data are
        // not used.
        byte[] body = (reply.raw() != null ? reply.raw() : gson.toJson(envelope)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                reply.contentType() != null ? reply.contentType() : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(reply.status(), body.length);
        ex.getResponseBody().write(body);
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status() + " " + reply.code());
    }

    // ---- helpers

    static Map<String, Object> m(Object... kv) {
        // Keys and values alternate. A LinkedHashMap keeps the JSON fields in argument order.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    /** One page (1-based) of list; page and size come from whichever names the caller sends. */
    static <T> List<T> page(List<T> list, Req r, int defaultSize) {
        // Pages start at 1, and values below 1 count as 1. The five names cover the parameter
        // spellings the different callers send.
        int page = Math.max(1, r.num(1, "currentPage", "page", "page_index", "pageIndex", "pageNum"));
        int size = Math.max(1, r.num(defaultSize, "pageSize", "page_size"));
        // For example, 15 items with size 10: page 2 gives items 10 to 14 and page 3 starts at 15,
        // so it is empty. A page past the end never throws.
        int from = Math.min(list.size(), (page - 1) * size);
        // A copy, so later changes to the store list do not alter the page.
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /**
     * The user of the Bearer token. No header: 401 when required, else null (guest). A header
     * always has to be valid: unknown token 401 (body code 10008010), expired token 403.
     */
    private User user(Req r, boolean required) {
        String auth = r.header("Authorization");
        // Only an exact "Bearer " prefix counts. Any other Authorization value yields an empty
        // token and is handled like no header at all.
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (token.isEmpty()) {
            if (required) throw new Fail(401, "10008001", "登录身份不能为空，请先登录", null);
            return null;
        }
        Session s = store.byAccess.get(token);
        // Unknown tokens, including access tokens of unknown sessions, get body code 10008010. The
        // missing-token case above uses 10008001.
        if (s == null) throw new Fail(401, "10008010", "登录身份已失效，请重新登录", null);
        // Expired means flagged by refresh or expireAccessTokens, or past expiresAt by the current
        // clock.
        if (s.expired || clock.millis() > s.expiresAt) throw new Fail(403, "403", "登录身份已过期，请刷新令牌", null);
        return s.user;
    }

    /**
     * Each call makes a new pair of random tokens. The user's earlier sessions stay in both maps
     * untouched.
     */
    private Session issue(User u) {
        Session s = new Session();
        s.user = u;
        s.access = UUID.randomUUID().toString();
        s.refresh = UUID.randomUUID().toString();
        s.expiresAt = clock.millis() + TOKEN_TTL_SECONDS * 1000;
        store.byAccess.put(s.access, s);
        store.byRefresh.put(s.refresh, s);
        return s;
    }

    /**
     * expiresIn is sent both as a number and as text (expiresInX), both from TOKEN_TTL_SECONDS.
     */
    static Map<String, Object> credential(Session s) {
        return m("accessToken", s.access, "refreshToken", s.refresh, "expiresIn", TOKEN_TTL_SECONDS,
                "expiresInX", String.valueOf(TOKEN_TTL_SECONDS), "tokenType", "Bearer");
    }

    /**
     * With no session, credential is sent as an explicit null because of serializeNulls.
     * hasPassword is true for any set password.
     */
    static Map<String, Object> userInfo(User u, Session s) {
        return m("userId", String.valueOf(u.userId), "mobile", u.phone, "nickName", u.nickname,
                "avatarUrl", u.avatar, "industry", u.industry, "education", u.education,
                "hasPassword", u.password != null, "credential", s == null ? null : credential(s));
    }

    private Course course(Req r) {
        // Without courseId or id the lookup uses 0. A course not found refuses with body code
        // 12002001.
        Course c = store.course(r.num(0, "courseId", "id"));
        if (c == null) throw new Fail(400, "12002001", "课程已经下架", null);
        return c;
    }

    private long courseTime(Course c) {
        // startAt is a local time of day such as "19:30", and a missing one counts as midnight.
        LocalTime t = c.startAt == null ? LocalTime.MIDNIGHT : LocalTime.parse(c.startAt);
        // The time is placed on today's date in the clock's zone, so "19:30" gives today 19:30 as
        // epoch millis.
        return LocalDate.now(clock).atTime(t).atZone(clock.getZone()).toInstant().toEpochMilli();
    }

    private Map<String, Object> listItem(Course c) {
        // learners fills both courseStudaynumbers and peopleOfPlay. recommend is sent as 1 or 0.
        return m("courseId", c.id, "courseTitle", c.name, "courseImages", c.cover, "coursePrice", c.price,
                "courseNumber", c.lessons, "courseStudaynumbers", c.learners, "peopleOfPlay", c.learners,
                "courseRecommend", c.recommend ? 1 : 0, "teacherName", c.teacher, "teacherTitle", c.teacherTitle,
                "liveStatus", c.liveStatus, "startAt", c.startAt);
    }

    /**
     * courseTotal counts every match, not only those on the requested page.
     */
    private Map<String, Object> courseList(List<Course> all, Req r, int size) {
        return m("courseTotal", all.size(), "courseList", map(page(all, r, size), this::listItem));
    }

    private void checkPhone(String phone) {
        // Eleven digits starting with 1, for example "13800000000". Anything else, including the
        // empty string, refuses.
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式错误");
    }

    private void checkCode(String phone, String code) {
        // Only the phone's current code matches. A phone with no stored code, or whose code was
        // already removed, always refuses.
        if (!code.equals(store.smsCodes.get(phone))) throw fail("验证码错误或已失效");
    }

    private static String checkPassword(String pwd) {
        // The range 8 to 16 characters is inclusive. The password is returned so callers can check
        // and assign in one step.
        if (pwd.length() < 8 || pwd.length() > 16) throw fail("密码长度应为8-16位");
        return pwd;
    }

    // ---- discover and courses

    private Reply advs(Req r) {
        String pageCode = r.p("pageCode");
        List<Object> floors = new ArrayList<>();
        for (Store.Floor f : store.floors) {
            // Without pageCode every floor is sent. With one, only floors whose pageCode is equal
            // are sent.
            if (pageCode != null && !pageCode.equals(f.pageCode)) continue;
            List<Object> advs = new ArrayList<>();
            for (int i = 0; i < f.advs.size(); i++) {
                Store.Adv a = f.advs.get(i);
                // sorts is the ad's 1-based position in its floor's list, and adCode and adKey
                // both carry the image.
                advs.add(m("id", a.id, "floorId", f.id, "adName", a.name, "adCode", a.image, "adKey", a.image,
                        "adLink", a.link, "jumpType", 1, "mediaType", "image", "sorts", i + 1, "status", 1,
                        "startAt", 0, "endAt", 4102444800000L, "extraInfo", null));
            }
            floors.add(m("id", f.id, "name", f.name, "templateCode", f.templateCode, "pageId", 1, "status", 1,
                    "height", 140, "width", 345, "descriptipon", f.name, "extraInfo", null, "advs", advs));
        }
        return ok("", m("id", 1, "clientId", r.p("clientId"), "platformCode", r.p("platformCode"),
                "pageCode", pageCode, "version", r.p("version"), "status", 1, "floors", floors));
    }

    /** type 2: recommended courses, type 1: upcoming lives (courseNotice), no type: both. */
    private Reply findCourse(Req r) {
        // Any type other than 1 or 2, including none, keeps both lists.
        int type = r.num(0, "type");
        List<Course> rec = store.courses.stream().filter(c -> c.recommend).collect(Collectors.toList());
        List<Course> notice = store.courses.stream().filter(c -> c.liveStatus == 2).collect(Collectors.toList());
        if (type == 1) rec = List.of();
        if (type == 2) notice = List.of();
        // Both lists are paged with the same page and size parameters.
        return ok("", m("courseRecommendTotal", rec.size(), "courseRecommend", map(page(rec, r, 10), this::listItem),
                "courseNoticeTotal", notice.size(), "courseNotice", map(page(notice, r, 10), this::listItem)));
    }

    private Reply byCategory(Req r) {
        int id = r.num(0, "categoryId", "classifyId");
        // An unknown category refuses, while a known category with no courses answers courseTotal
        // 0 and an empty list.
        if (store.categories.stream().noneMatch(c -> c.id == id)) throw new Fail(400, "12002001", "分类不存在", null);
        return ok("", courseList(store.courses.stream().filter(c -> c.categoryId == id).collect(Collectors.toList()), r, 10));
    }

    private Reply detail(Req r) {
        Course c = course(r);
        // Optional login: a guest sees isLearn 0. A bad or expired token still refuses.
        User u = user(r, false);
        // Download links use the request's Host and the same file name that material() compares,
        // so they resolve back to this server.
        List<Object> materials = map(c.materials, mt -> m("id", mt.id, "materialName", mt.name,
                "downloadLink", r.host() + "/materials/" + c.id + "/" + fileName(mt)));
        return ok("", m("isLearn", u != null && u.plan.contains(c.id) ? 1 : 0, "courseTitle", c.name,
                "startAt", c.startAt, "currentTime", clock.millis(), "courseTime", courseTime(c),
                "liveStatus", c.liveStatus, "fileType", c.fileType, "courseImages", c.cover,
                "courseIntroduction", c.intro, "teacherName", c.teacher, "teacherTitle", c.teacherTitle,
                "teacherProfile", c.teacherProfile, "courseMaterialVos", materials));
    }

    /** Fetching the play url counts as having learned the course. */
    private Reply playUrl(Req r) {
        Course c = course(r);
        User u = user(r, false);
        // Only a signed-in user's fetch is recorded. That record later turns the course's plan
        // progress into "100%".
        if (u != null) u.learned.add(c.id);
        return ok("", List.of(m("fileUrl", c.video, "fileType", c.fileType, "messageId", c.id)));
    }

    private Reply todayLive(Req r) {
        // Ids in todayLive that match no course are skipped rather than refused.
        List<Course> live = store.todayLive.stream().map(store::course).filter(c -> c != null).collect(Collectors.toList());
        // coursePrice is sent as a number here, though listItem sends it as stored. A price that
        // will not parse ends in handle's 500.
        return ok("", m("todayLiveList", map(page(live, r, 50), c -> m("id", c.id, "courseId", c.id,
                "courseName", c.name, "img", c.cover, "liveStatus", c.liveStatus, "startAt", c.startAt,
                "teacherName", c.teacher, "teacherTitle", c.teacherTitle, "peopleOfPlay", c.learners,
                "playNum", c.learners, "coursePrice", Double.parseDouble(c.price)))));
    }

    private Reply videoPage(Req r) {
        Course c = store.course(r.num(0, "courseId"));
        String html = c == null ? "<html><body>课程已经下架</body></html>"
                : "<html><head><title>" + c.name + "</title></head><body><h1>" + c.name + "</h1><video src=\""
                + c.video + "\" controls></video></body></html>";
        // Answered raw as HTML, outside the JSON envelope. An unknown course gives HTTP 404 with a
        // short page.
        return new Reply(c == null ? 404 : 200, "", "", null, "text/html; charset=UTF-8", html);
    }

    /** A material's file in its download link: its id with its name's extension, e.g. m1001-1.pdf. */
    private static String fileName(Store.Material mt) {
        int dot = mt.name.lastIndexOf('.');
        // A name without a dot gives the id alone as the file name.
        return mt.id + (dot < 0 ? "" : mt.name.substring(dot));
    }

    private Reply material(Req r) {
        // For example "/materials/12/m1001-1.pdf" gives "", "materials", "12" and "m1001-1.pdf".
        // Any other segment count or a non-numeric course id ends in the 404 below.
        String[] parts = r.path.split("/"); // "", "materials", courseId, file name
        Course c = parts.length == 4 && parts[2].matches("\\d+") ? store.course(Integer.parseInt(parts[2])) : null;
        Store.Material mt = c == null ? null
                : c.materials.stream().filter(x -> fileName(x).equals(parts[3])).findFirst().orElse(null);
        if (mt == null) throw new Fail(404, "12002001", "资料不存在", null);
        // The stored content is sent as raw bytes of its text in UTF-8, outside the envelope.
        return new Reply(200, "", "", null, "application/octet-stream", mt.content);
    }

    // ---- search

    private Reply search(Req r) {
        String name = r.p("name", "keyword");
        // No search text gives an empty key, which every name contains, so all courses are listed.
        // Matching ignores case.
        String key = name == null ? "" : name.toLowerCase();
        User u = user(r, false);
        if (u != null && name != null) {
            // A repeated search moves to the front under a new searchId instead of being listed
            // twice. Guests and empty searches leave history alone.
            u.history.removeIf(h -> h.info.equals(name));
            Store.History h = new Store.History();
            h.searchId = (int) store.nextId++;
            h.info = name;
            u.history.add(0, h);
        }
        return ok("", courseList(store.courses.stream().filter(c -> c.name.toLowerCase().contains(key))
                .collect(Collectors.toList()), r, 20));
    }

    private Reply history(Req r) {
        User u = user(r, false);
        // Guests get an empty list rather than 401.
        return ok("", u == null ? List.of() : map(u.history, h -> m("searchId", h.searchId, "info", h.info)));
    }

    /** With searchId removes that entry, without it clears the whole history. */
    private Reply removeHistory(Req r) {
        User u = user(r, true);
        String id = r.p("searchId");
        if (id == null) {
            u.history.clear();
        } else if (!u.history.removeIf(h -> String.valueOf(h.searchId).equals(id))) {
            throw new Fail(400, "12002001", "搜索记录不存在", null);
        }
        return ok("删除成功", null);
    }

    // ---- learning plan

    private Reply plan(Req r) {
        User u = user(r, true);
        // Plan order is kept: addPlan puts new courses first, and mergeStarter appends starter
        // courses last.
        List<Course> courses = u.plan.stream().map(store::course).collect(Collectors.toList());
        return ok("", map(page(courses, r, 10), c -> m("courseId", c.id, "courseTitle", c.name,
                "courseImages", c.cover, "coursePrice", c.price, "courseTime", courseTime(c),
                "currentDate", clock.millis(), "learningProgress", u.learned.contains(c.id) ? "100%" : "0%",
                "teacherName", c.teacher, "teacherTitle", c.teacherTitle)));
    }

    private Reply progress(Req r) {
        User u = user(r, true);
        int total = u.plan.size();
        // Only learned courses still in the plan count, so learned courses later removed from the
        // plan do not raise progress.
        int learned = (int) u.plan.stream().filter(u.learned::contains).count();
        // Rounded to whole percent, for example 1 of 3 gives 33% and 2 of 3 gives 67%. An empty
        // plan gives "0%" instead of dividing by zero.
        return ok("", m("courseTotal", total, "learnedCourseTotal", learned,
                "learningProgerssTotal", (total == 0 ? 0 : Math.round(learned * 100f / total)) + "%"));
    }

    private Reply addPlan(Req r) {
        User u = user(r, true);
        Course c = course(r);
        // A course already in the plan refuses with body code 10008003 and the plan is left
        // unchanged.
        if (u.plan.contains(c.id)) throw new Fail(400, "10008003", "该课程已在学习计划中", null);
        u.plan.add(0, c.id);
        return ok("已加入学习计划", null);
    }

    /** courseIds (comma separated) or courseId. */
    private Reply deletePlan(Req r) {
        User u = user(r, true);
        List<Integer> ids = new ArrayList<>();
        for (String s : r.need("courseIds", "courseId").split(",")) {
            // Pieces that are not plain digits are ignored, so "3, x,5" removes 3 and 5.
            if (s.trim().matches("\\d+")) ids.add(Integer.parseInt(s.trim()));
        }
        // Refuses only when nothing was removed. Any course removed makes the call succeed.
        if (!u.plan.removeAll(ids)) throw new Fail(400, "12002001", "学习计划中没有该课程", null);
        return ok("已移出学习计划", null);
    }

    /** Adds the starter courses to the plan once per user. */
    private Reply mergeStarter(Req r) {
        User u = user(r, true);
        int added = 0;
        // The flag is set even when every starter course was already in the plan, so later calls
        // always add 0 and answer with the second message.
        if (!u.starterMerged) {
            for (int id : store.starterCourses) {
                if (!u.plan.contains(id)) {
                    u.plan.add(id);
                    added++;
                }
            }
            u.starterMerged = true;
        }
        return ok(added > 0 ? "已为您添加" + added + "门入门课程" : "入门课程已在学习计划中", m("added", added));
    }

    // ---- sign-in and points

    private int pointsForDay(int day) {
        List<Integer> rules = store.signPoints;
        // day is 1-based and capped at the last rule. For example rules [5,10,15] give 15 for day
        // 3 and for day 5 alike.
        return rules.get(Math.min(day, rules.size()) - 1);
    }

    /** The streak still counts if the last sign-in was today or yesterday. */
    private int streak(User u) {
        LocalDate today = LocalDate.now(clock);
        // lastSign is an ISO date. A last sign-in two or more days ago resets the streak to 0,
        // while yesterday or today keeps it.
        return u.lastSign != null && !LocalDate.parse(u.lastSign).isBefore(today.minusDays(1)) ? u.streak : 0;
    }

    private boolean signedToday(User u) {
        // Compares today's ISO date text with the stored text, so the clock's zone decides where a
        // day ends.
        return LocalDate.now(clock).toString().equals(u.lastSign);
    }

    private Reply signStatus(Req r) {
        User u = user(r, true);
        boolean signed = signedToday(u);
        int days = streak(u);
        // integral is what the next sign-in earns: before today's sign-in that is today's points,
        // and after it tomorrow's.
        return ok("", m("status", signed ? 1 : 0, "days", days, "integral", pointsForDay(days + 1)));
    }

    /** A second sign-in the same day answers HTTP 200 with integral 0 (what MemberFragment reads) and body code 400. */
    private Reply sign(Req r) {
        User u = user(r, true);
        if (signedToday(u)) {
            return new Reply(200, "400", "今天已经签到过了，明天再来吧",
                    m("integral", 0, "integral1", pointsForDay(u.streak + 1), "days", u.streak), null, null);
        }
        // The streak must be computed before lastSign is overwritten. Read afterwards, it would
        // always look unbroken.
        u.streak = streak(u) + 1;
        u.lastSign = LocalDate.now(clock).toString();
        int points = pointsForDay(u.streak);
        Store.Record rec = new Store.Record();
        rec.id = store.nextId++;
        rec.points = points;
        rec.type = "签到";
        rec.remark = "连续签到" + u.streak + "天";
        // Seconds precision without nanos, in ISO form. pointRecords sorts by this text and parses
        // it back.
        rec.time = LocalDateTime.now(clock).withNano(0).toString();
        u.records.add(rec);
        return ok("签到成功", m("integral", points, "integral1", pointsForDay(u.streak + 1), "days", u.streak,
                "total", total(u)));
    }

    private static int total(User u) {
        return u.records.stream().mapToInt(x -> x.points).sum();
    }

    private Reply pointRecords(Req r) {
        User u = user(r, true);
        List<Store.Record> newest = new ArrayList<>(u.records);
        // Newest first by time text. Records with the same time put the higher id first.
        newest.sort((a, b) -> b.time.compareTo(a.time) != 0 ? b.time.compareTo(a.time) : Long.compare(b.id, a.id));
        // total is the record count as text, not the point sum. Non-negative points get a leading
        // "+".
        return ok("", m("total", String.valueOf(newest.size()), "list", map(page(newest, r, 20), x -> m(
                "integralId", String.valueOf(x.id), "integral", (x.points >= 0 ? "+" : "") + x.points,
                "integralType", x.type, "integralTypeId", "签到".equals(x.type) ? "1" : "2", "remark", x.remark,
                "createTime", String.valueOf(LocalDateTime.parse(x.time).atZone(clock.getZone()).toInstant().toEpochMilli()),
                "userId", String.valueOf(u.userId)))));
    }

    // ---- account

    private Reply refresh(Req r) {
        // Removing the refresh token makes it single-use. A missing parameter becomes the key
        // "null", which is not found and refuses with 401.
        Session old = store.byRefresh.remove(String.valueOf(r.p("refreshToken", "refresh_token")));
        if (old == null) throw new Fail(401, "10008010", "登录身份已失效，请重新登录", null);
        old.expired = true; // a call still on its way with the old token gets 403, not "unknown"
        return ok("", credential(issue(old.user)));
    }

    private Reply timestamp(Req r) {
        // The salt is random hex on every call, and the timestamp follows the swappable clock.
        return ok("", m("timestamp", String.valueOf(clock.millis()), "salt", Long.toHexString(random.nextLong())));
    }

    /**
     * /sitechid/v2/captcha/{mobile} (or mobile as a parameter). With captchaCode: verify without
     * using the code up, answering {exist:true}. Without: send a new code for serviceId.
     */
    private Reply captcha(Req r) {
        // The path segment after the prefix with slashes dropped, for example
        // "/sitechid/v2/captcha/13800000000" gives "13800000000". A mobile or phone parameter wins
        // over it.
        String rest = r.path.substring(CAPTCHA.length()).replace("/", "");
        String phone = r.p("mobile", "phone");
        if (phone == null) phone = rest;
        checkPhone(phone);
        String code = r.p("captchaCode", "captcha", "code");
        if (code != null) {
            // Checking does not remove the code, so the same code still works for the login or
            // reset that follows.
            if (!code.equals(store.smsCodes.get(phone))) {
                throw new Fail(400, "400", "验证码错误，请重新输入", m("exist", false));
            }
            return ok("验证成功", m("exist", true));
        }
        String service = r.p("serviceId", "templateId");
        User owner = store.byPhone(phone);
        // Depending on serviceId, a code is refused for a registered phone or for an unregistered
        // one. Other service ids send for any valid phone.
        if ("SID006".equals(service) && owner != null) throw fail("该手机号已被注册");
        if (("SID005".equals(service) || "SID008".equals(service)) && owner == null) throw fail("该手机号未注册");
        // Six digits, zero-padded, for example 42 gives "000042". A new code replaces the phone's
        // previous one.
        String sms = String.format("%06d", random.nextInt(1_000_000));
        store.smsCodes.put(phone, sms);
        // lastSms keeps the code even after login removes it from smsCodes, so tests can still
        // read it.
        store.lastSms.put(phone, sms);
        System.out.println("SMS code for " + phone + ": " + sms);
        return ok("验证码已发送", null);
    }

    private String deviceId(Req r) {
        String d = r.header("Device-ID");
        // The Device-ID header wins over a deviceId parameter. With neither, the device is not
        // checked.
        return d != null && !d.isBlank() ? d.trim() : r.p("deviceId");
    }

    private Reply loginPassword(Req r) {
        String phone = r.need("mobile", "phone", "account");
        String pwd = r.need("password", "pwd");
        User u = store.byPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        if (u.password == null) throw fail("该账号还没有设置密码，请使用验证码登录");
        // Checks run in this order, so an unknown phone and a missing password give their own
        // messages before the password is compared.
        if (!u.password.equals(pwd)) throw fail("账号或密码错误");
        String device = deviceId(r);
        // A known device list is filled only by SMS login. Until then any device id sent is
        // refused with body code 10032015 and no session is issued.
        if (device != null && !u.devices.contains(device)) {
            throw new Fail(400, "10032015", "您正在新设备上登录，请进行短信验证", null);
        }
        return ok("登录成功", userInfo(u, issue(u)));
    }

    /** SMS login; registers an unknown phone and trusts the device from now on. */
    private Reply loginSms(Req r) {
        String phone = r.need("mobile", "phone");
        checkPhone(phone);
        checkCode(phone, r.need("captchaCode", "captcha", "code"));
        // The code is used up before the account is looked up or created, so each code logs in
        // once.
        store.smsCodes.remove(phone);
        User u = store.byPhone(phone);
        boolean created = u == null;
        if (created) u = store.register(phone);
        String device = deviceId(r);
        if (device != null && !u.devices.contains(device)) u.devices.add(device);
        Map<String, Object> info = userInfo(u, issue(u));
        // The map from userInfo is a fresh LinkedHashMap, so adding newUser here changes nothing
        // shared.
        info.put("newUser", created);
        return ok(created ? "注册成功" : "登录成功", info);
    }

    private Reply setPassword(Req r) {
        User u = user(r, true);
        // No old password or code is asked for, only a signed-in user. The reply carries a new
        // session while older sessions stay valid.
        u.password = checkPassword(r.need("password", "newPassword"));
        return ok("设置密码成功", credential(issue(u)));
    }

    private Reply resetPassword(Req r) {
        String phone = r.need("mobile", "phone");
        User u = store.byPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        String pwd = checkPassword(r.need("password", "newPassword"));
        // The password length is checked before the code, and the code is used up only after both
        // checks pass, so a refused reset leaves the code usable.
        checkCode(phone, r.need("captchaCode", "captcha", "code"));
        store.smsCodes.remove(phone);
        u.password = pwd;
        return ok("找回密码成功", null);
    }

    private Reply modifyPassword(Req r) {
        User u = user(r, true);
        String old = r.need("oldPassword");
        String pwd = checkPassword(r.need("newPassword", "password"));
        // A user with no password still has to send oldPassword, but it is not compared.
        if (u.password != null && !u.password.equals(old)) throw fail("原密码错误");
        u.password = pwd;
        return ok("修改密码成功", credential(issue(u)));
    }

    /** Needs a code sent to the new phone and the (verified) code of the current phone. */
    private Reply mobileReset(Req r) {
        User u = user(r, true);
        String phone = r.need("mobile", "newMobile");
        String code = r.need("captchaCode", "captcha", "code");
        String oldPhone = r.p("oldMobile");
        String oldCode = r.need("oldCaptchaCode", "oldCaptcha");
        checkPhone(phone);
        if (oldPhone != null && !oldPhone.equals(u.phone)) throw fail("原手机号不正确");
        if (phone.equals(u.phone)) throw fail("新手机号不能与原手机号相同");
        if (store.byPhone(phone) != null) throw fail("该手机号已被注册");
        // Both codes are checked before either is removed, so a wrong new-phone code leaves both
        // codes usable for another try.
        checkCode(u.phone, oldCode);
        checkCode(phone, code);
        store.smsCodes.remove(u.phone);
        store.smsCodes.remove(phone);
        u.phone = phone;
        // No new session is issued, so the caller's tokens keep working with the new phone.
        return ok("手机号修改成功", userInfo(u, null));
    }
}
