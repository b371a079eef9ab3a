/*
 * Holds the seed lists that Gson fills from data.json by field name, together with session,
 * SMS-code and id-counter state that Gson leaves out because those fields are transient. load
 * numbers every seeded point record from nextId, so ids handed out later continue after them.
 * register gives a new user the highest userId plus one, or 10001 when there are no users, and a
 * nickname built from the phone's last four digits.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The seed data read from data.json (field names as in that file) plus the state that the app's
 * requests change. Not thread-safe by itself: StubServer handles one request at a time.
 */
final class Store {
    static final class User {
        long userId;
        String phone, password, nickname, avatar, industry, education;
        List<String> devices = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        List<Integer> plan = new ArrayList<>();      // learning plan, most recently added first
        Set<Integer> learned = new LinkedHashSet<>(); // courses whose play url this user fetched
        List<History> history = new ArrayList<>();   // search history, newest first
        String lastSign;                              // ISO date of the last sign-in
        int streak;
        boolean starterMerged;
    }

    static final class Record { long id; int points; String type, remark, time; }
    static final class History { int searchId; String info; }
    static final class Material { String id, name, content; }
    static final class Category { int id; String name, image; }
    static final class Item { int id; String name; }
    static final class Adv { int id; String name, image, link; }
    static final class Floor { int id; String name, templateCode, pageCode; List<Adv> advs = new ArrayList<>(); }

    static final class Course {
        int id, categoryId, liveStatus, fileType, lessons, learners;
        String name, teacher, teacherTitle, teacherProfile, cover, intro, startAt, price, video;
        boolean recommend;
        List<Material> materials = new ArrayList<>();
    }

    static final class Session {
        User user;
        String access, refresh;
        long expiresAt;
        boolean expired;
    }

    // data.json
    List<User> users = new ArrayList<>();
    List<Course> courses = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Floor> floors = new ArrayList<>();
    List<Integer> todayLive = new ArrayList<>();
    List<Integer> starterCourses = new ArrayList<>();
    List<Item> jobs = new ArrayList<>();
    List<Item> educations = new ArrayList<>();
    List<Integer> signPoints = new ArrayList<>();

    // runtime state
    transient Map<String, Session> byAccess = new HashMap<>();
    transient Map<String, Session> byRefresh = new HashMap<>();
    transient Map<String, String> smsCodes = new HashMap<>();   // phone -> unused code
    transient Map<String, String> lastSms = new HashMap<>();    // phone -> last code sent
    transient long nextId = 1;

    User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    Course course(int id) {
        for (Course c : courses) if (c.id == id) return c;
        return null;
    }

    User register(String phone) {
        User u = new User();
        u.userId = users.stream().mapToLong(x -> x.userId).max().orElse(10000) + 1;
        u.phone = phone;
        u.nickname = "学员" + phone.substring(phone.length() - 4);
        u.avatar = "https://img.campus.example/avatar/default.png";
        users.add(u);
        return u;
    }

    /** Finds data.json: system property stubserver.data, else stubs/server/data.json upwards from the working dir. */
    static Path locate() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            for (Path p : new Path[]{d.resolve("stubs/server/data.json"), d.resolve("data.json")}) {
                if (Files.isRegularFile(p)) return p;
            }
        }
        return null;
    }

    /** Reads the file, or the class path resource /data.json when file is null. */
    static Store load(Path file) throws IOException {
        String json;
        if (file != null) {
            json = Files.readString(file);
        } else {
            try (InputStream in = Store.class.getResourceAsStream("/data.json")) {
                if (in == null) throw new IOException("data.json not found (set -Dstubserver.data=<path>)");
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        Store s = new Gson().fromJson(json, Store.class); // transient fields keep their initializers
        for (User u : s.users) for (Record r : u.records) r.id = s.nextId++;
        return s;
    }
}
