/*
 * Stand-in for the app's backend (ajaxInfo.php and its pages), which can't be had here: the commands
 * named by the form field Src, answered from data kept in memory. Curated content comes from data.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Api {
    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private static class Entity {
        int id;
    }

    private static class User extends Entity {
        String phone, pass, name, sex = "", job = "", birthday = "", school = "", place = "", head = "";
        String msgId = "", face;
        Long faceHash;
        Double lng, lat;
    }

    private static class Friendship extends Entity {
        String a, b, remarkA = "", remarkB = "";   // remarkA: a's remark for b
    }

    private static class Request extends Entity {
        int state = -1, circle;
        String phone, to;                          // to: the asked phone of a friend request
    }

    private static class Circle extends Entity {
        String creator, title, img, info;
        List<String> labels = new ArrayList<>(), members = new ArrayList<>();
    }

    private static class Post extends Entity {
        int circle;
        String phone, title, content, time;
        List<String> imgs = new ArrayList<>();
    }

    private final JSONObject data;
    private String release;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Friendship> friendships = new ArrayList<>();
    private final List<Request> friendRequests = new ArrayList<>(), circleRequests = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, Part> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private String host;

    Api() {
        try {
            data = new JSONObject(new String(Backend.readAll(Api.class.getResourceAsStream("data.json")),
                    StandardCharsets.UTF_8));
            release = data.getJSONObject("Release").getString("Release");
        } catch (Exception e) {
            throw new IllegalStateException("backend/data.json", e);
        }
    }

    synchronized void setRelease(String code) {
        release = code;
    }

    synchronized Part upload(String name) {
        return uploads.get(name);
    }

    /** Answers one ajaxInfo.php form; a JSON object or array, plain text, or null for an unknown Src. */
    synchronized Object call(String host, Map<String, String> p, Map<String, Part> f) throws Exception {
        this.host = host;
        String src = p.containsKey("Src") ? p.get("Src") : "";
        User me = users.get(p.get("Phone"));
        switch (src) {
            case "Reg": {
                if (!has(p, "Phone", "PassWord", "Name") || users.containsKey(p.get("Phone"))) return code("004");
                if (byName(p.get("Name"), null) != null) return code("005");
                User u = new User();
                u.id = nextId++;
                u.phone = p.get("Phone");
                u.pass = p.get("PassWord");
                setInfo(u, p, f);
                users.put(u.phone, u);
                return signedIn(u);
            }
            case "Login":
                if (!has(p, "Phone", "PassWord")) return code("004");
                if (me == null) return code("002");
                if (!me.pass.equals(p.get("PassWord"))) return code("003");
                return signedIn(me);
            case "ChangePassword":
                if (me == null || !has(p, "PassWord")) return "004";
                me.pass = p.get("PassWord");
                return "000";
            case "GetInfo": {
                if (me == null) return code("004");
                String viewer = p.get("CPhone");
                String bind = friendship(me.phone, viewer) != null ? "聊天"
                        : pending(viewer, me.phone) != null ? "审核中" : "申请好友";
                return new JSONObject().put("HeadImg", me.head).put("Name", me.name).put("Sex", me.sex)
                        .put("Job", me.job).put("Birthday", me.birthday).put("School", me.school)
                        .put("ComeAndGo", me.place).put("Age", age(me.birthday)).put("Bind", bind);
            }
            case "SetInfo": {
                if (me == null) return code("004");
                if (p.get("Name") != null && byName(p.get("Name"), me) != null) return code("005");
                setInfo(me, p, f);
                return code("000").put("CloudToken", token(me));
            }
            case "GetHomeImg":
                if (me != null) {
                    try {
                        me.lng = Double.valueOf(p.get("Lng"));
                        me.lat = Double.valueOf(p.get("Lat"));
                    } catch (RuntimeException e) {
                        // no location sent
                    }
                    if (p.get("MsgID") != null) me.msgId = p.get("MsgID");
                }
                return new JSONObject().put("Img", res(data.getString("HomeImg")));
            case "GetNearby": {
                List<User> near = new ArrayList<>();
                if (me != null && me.lat != null) {
                    for (User u : users.values()) if (u != me && u.lat != null) near.add(u);
                    near.sort((a, b) -> Double.compare(distance(me, a), distance(me, b)));
                }
                return items(near, p, u -> userItem(u).put("Distance", distance(me, u)));
            }
            case "SearchFriend": {
                String key = p.containsKey("Key") ? p.get("Key") : "";
                List<User> found = new ArrayList<>();
                for (User u : users.values()) {
                    if (!u.phone.equals(p.get("Phone")) && (u.phone.equals(key) || u.name.contains(key))) found.add(u);
                }
                return items(found, p, u -> {
                    JSONObject item = userItem(u);
                    return me != null && me.lat != null && u.lat != null ? item.put("Distance", distance(me, u)) : item;
                });
            }
            case "MatchContacts": {
                List<User> found = new ArrayList<>();
                for (String phone : (p.containsKey("Phones") ? p.get("Phones") : "").split(",")) {
                    User u = users.get(phone.trim());
                    if (u != null && u != me && !found.contains(u)) found.add(u);
                }
                return items(found, p, u -> userItem(u).put("ID", ""));
            }
            case "ApplyFriends": {
                User to = users.get(p.get("CPhone"));
                if (me == null || to == null || to == me || friendship(me.phone, to.phone) != null
                        || pending(me.phone, to.phone) != null) return code("004");
                newRequest(friendRequests, me.phone).to = to.phone;
                return code("000");
            }
            case "GetApplyMember": {
                List<Request> mine = new ArrayList<>();
                for (Request r : friendRequests) if (r.to.equals(p.get("Phone"))) mine.add(r);
                return items(newest(mine), p, r -> requestItem(r, ""));
            }
            case "GetAgreeApplyMember": {
                Request r = find(friendRequests, p.get("ID"));
                if (r == null) return code("004");
                r.state = 1;
                if (friendship(r.phone, r.to) == null) {
                    Friendship fs = new Friendship();
                    fs.id = nextId++;
                    fs.a = r.phone;
                    fs.b = r.to;
                    friendships.add(fs);
                }
                return code("000");
            }
            case "GetDelApplyMember":
                return code(friendRequests.remove(find(friendRequests, p.get("ID"))) ? "000" : "004");
            case "GetFriendsList": {
                List<Friendship> mine = new ArrayList<>();
                for (Friendship fs : friendships) if (me != null && (fs.a.equals(me.phone) || fs.b.equals(me.phone))) mine.add(fs);
                return items(mine, p, fs -> friendItem(fs, me.phone));
            }
            case "SettingRemarks": {
                Friendship fs = me == null ? null : friendship(me.phone, p.get("FriendsPhone"));
                if (fs == null) return code("004");
                String remark = p.containsKey("Remarks") ? p.get("Remarks").trim() : "";
                if (fs.a.equals(me.phone)) fs.remarkA = remark;
                else fs.remarkB = remark;
                return code("000").put("Name", friendItem(fs, me.phone).getString("Name"));
            }
            case "DeleteFriends":
                return code(friendships.remove(find(friendships, p.get("ID"))) ? "000" : "004");
            case "CreateCircle": {
                if (me == null || !has(p, "Title", "Category", "PageDesc") || f.get("Thumbnails1") == null
                        || circle(p.get("Title")) != null) return code("004");
                Circle c = new Circle();
                c.id = nextId++;
                c.creator = me.phone;
                c.title = p.get("Title");
                c.info = p.get("PageDesc");
                c.img = store(f.get("Thumbnails1"));
                for (String label : p.get("Category").split(",")) if (!label.trim().isEmpty()) c.labels.add(label.trim());
                circles.add(c);
                return code("000");
            }
            case "GetCreateCircle": {
                List<Circle> created = new ArrayList<>(), joined = new ArrayList<>();
                for (Circle c : newest(circles)) {
                    if (c.creator.equals(p.get("Phone"))) created.add(c);
                    else if (c.members.contains(p.get("Phone"))) joined.add(c);
                }
                return new JSONObject().put("Create", items(created, p, this::circleItem))
                        .put("Join", items(joined, p, this::circleItem));
            }
            case "GetRecommendCircle": {
                List<Circle> mine = new ArrayList<>();
                for (Circle c : newest(circles)) if (c.creator.equals(p.get("Phone")) || c.members.contains(p.get("Phone"))) mine.add(c);
                mine.sort((a, b) -> b.members.size() - a.members.size());
                return items(mine, p, this::circleItem);
            }
            case "GetLabelCircle": {
                List<Circle> found = new ArrayList<>();
                for (Circle c : newest(circles)) if (c.labels.contains(p.get("Label"))) found.add(c);
                return items(found, p, this::circleItem);
            }
            case "SearchCircle": {
                String key = p.containsKey("Key") ? p.get("Key") : "";
                List<Circle> found = new ArrayList<>();
                for (Circle c : newest(circles)) if (c.title.contains(key)) found.add(c);
                return items(found, p, this::circleItem);
            }
            case "GetCircleInfo": {
                Circle c = find(circles, p.get("CircleID"));
                if (c == null) return code("004");
                String phone = p.get("Phone");
                return new JSONObject().put("Img", c.img).put("Info", c.info).put("Bind", c.creator.equals(phone)
                        ? "创建者" : c.members.contains(phone) ? "已加入" : "未加入").put("Title", c.title);
            }
            case "ApplicationCircle": {
                Circle c = find(circles, p.get("CircleID"));
                if (me == null || c == null || c.creator.equals(me.phone) || c.members.contains(me.phone)) return code("004");
                for (Request r : circleRequests) if (r.circle == c.id && r.phone.equals(me.phone) && r.state == -1) return code("004");
                newRequest(circleRequests, me.phone).circle = c.id;
                return code("000");
            }
            case "GetCircleApplyMember": {
                List<Request> mine = new ArrayList<>();
                for (Request r : circleRequests) {
                    Circle c = find(circles, "" + r.circle);
                    if (c != null && c.creator.equals(p.get("Phone"))) mine.add(r);
                }
                return items(newest(mine), p, r -> requestItem(r, find(circles, "" + r.circle).title));
            }
            case "GetAgreeCircleApplyMember": {
                Request r = find(circleRequests, p.get("ID"));
                Circle c = r == null ? null : find(circles, "" + r.circle);
                if (c == null) return code("004");
                r.state = 1;
                if (!c.members.contains(r.phone) && !c.creator.equals(r.phone)) c.members.add(r.phone);
                return code("000");
            }
            case "GetDelCircleApplyMember":
                return code(circleRequests.remove(find(circleRequests, p.get("ID"))) ? "000" : "004");
            case "DropOutCircle": {
                Circle c = find(circles, p.get("CircleID"));
                return code(c != null && c.members.remove(p.get("Phone")) ? "000" : "004");
            }
            case "GetCircleMember": {
                Circle c = find(circles, p.get("CircleID"));
                List<User> members = new ArrayList<>();
                if (c != null) {
                    members.add(users.get(c.creator));
                    for (String phone : c.members) members.add(users.get(phone));
                }
                return items(members, p, this::userItem);
            }
            case "SendPost": {
                Circle c = find(circles, p.get("CircleID"));
                if (me == null || c == null || !has(p, "Title", "Content")
                        || !(c.creator.equals(me.phone) || c.members.contains(me.phone))) return code("004");
                Post post = new Post();
                post.id = nextId++;
                post.phone = me.phone;
                post.circle = c.id;
                post.title = p.get("Title");
                post.content = p.get("Content");
                post.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                for (int i = 0; f.get("Img" + i) != null; i++) post.imgs.add(store(f.get("Img" + i)));
                posts.add(post);
                return code("000");
            }
            case "GetPosts": {
                List<Post> found = new ArrayList<>();
                for (Post post : newest(posts)) {
                    if (p.get("CircleID") != null ? p.get("CircleID").equals("" + post.circle)
                            : "1".equals(p.get("Recommend")) || post.phone.equals(p.get("Phone"))) found.add(post);
                }
                return items(found, p, this::postItem);
            }
            case "GetMemberGallery": {
                JSONArray urls = new JSONArray();
                for (Post post : newest(posts)) {
                    if (post.phone.equals(p.get("Phone"))) for (String url : post.imgs) urls.put(url);
                }
                return urls;
            }
            case "GetSpecialTopic": {
                JSONArray topics = data.getJSONArray("Topics");
                List<Integer> ids = new ArrayList<>();
                for (int i = 1; i <= topics.length(); i++) ids.add(i);
                return items(ids, p, id -> new JSONObject().put("ID", "" + id)
                        .put("Title", topics.getJSONObject(id - 1).getString("Title"))
                        .put("Img", res(topics.getJSONObject(id - 1).getString("Img")))
                        .put("Url", url("subject.php?ID=" + id)));
            }
            case "SetFaceImg":
                if (me == null || f.get("FaceImg") == null) return code("004");
                me.face = store(f.get("FaceImg"));
                me.faceHash = hash(f.get("FaceImg").data);
                return code("000");
            case "GetFaecSate":
                return me != null && me.face != null ? code("1").put("Img", me.face) : code("0");
            case "Getcompare": {
                Long hash = f.get("FaceImg") == null ? null : hash(f.get("FaceImg").data);
                List<Object[]> alike = new ArrayList<>();
                for (User u : users.values()) {
                    if (hash == null || u.faceHash == null || u.phone.equals(p.get("Phone"))) continue;
                    int compare = 100 * (64 - Long.bitCount(hash ^ u.faceHash)) / 64;
                    if (compare >= 80) alike.add(new Object[]{u, compare});
                }
                alike.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
                JSONArray list = new JSONArray();
                for (Object[] a : alike) list.put(userItem((User) a[0]).put("compare", a[1]));
                return list;
            }
            case "GetRelease":
                return new JSONObject().put("Release", release)
                        .put("DowUrl", res(data.getJSONObject("Release").getString("DowUrl")));
            default:
                return null;
        }
    }

    /** The pages: a post, a special topic, the agreement; null for anything else. */
    synchronized String page(String host, String path, String id) throws Exception {
        this.host = host;
        StringBuilder body = new StringBuilder();
        if (path.equals("/topic.php")) {
            Post post = find(posts, id);
            if (post == null) return null;
            body.append("<h2>").append(esc(post.title)).append("</h2><p>").append(esc(users.get(post.phone).name))
                    .append(" · ").append(esc(find(circles, "" + post.circle).title)).append(" · ")
                    .append(post.time).append("</p>").append(paragraphs(post.content));
            for (String img : post.imgs) body.append("<p><img src=\"").append(esc(img)).append("\" width=\"100%\"></p>");
        } else if (path.equals("/subject.php")) {
            JSONArray topics = data.getJSONArray("Topics");
            int n = id != null && id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0;
            if (n < 1 || n > topics.length()) return null;
            JSONObject topic = topics.getJSONObject(n - 1);
            body.append("<h2>").append(esc(topic.getString("Title"))).append("</h2><p><img src=\"")
                    .append(esc(res(topic.getString("Img")))).append("\" width=\"100%\"></p>")
                    .append(paragraphs(topic.getString("Text")));
        } else if (path.equals("/User_Agreement.php")) {
            body.append(paragraphs(data.getString("Agreement")));
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private interface Item<T> {
        JSONObject of(T t) throws Exception;
    }

    /** The items as a JSON array: 10 to a page when a Page is sent, else all. */
    private static <T> JSONArray items(List<T> list, Map<String, String> p, Item<T> item) throws Exception {
        int from = 0, to = list.size();
        if (p.get("Page") != null) {
            String n = p.get("Page").trim();
            int page = n.matches("\\d{1,9}") ? Math.max(1, Integer.parseInt(n)) : 1;
            from = Math.min(list.size(), (page - 1) * 10);
            to = Math.min(list.size(), from + 10);
        }
        JSONArray array = new JSONArray();
        for (T t : list.subList(from, to)) array.put(item.of(t));
        return array;
    }

    private static <T> List<T> newest(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private JSONObject signedIn(User u) throws Exception {
        return code("000").put("CloudToken", token(u)).put("Phone", u.phone).put("UID", "" + u.id);
    }

    private String token(User u) {
        return u.phone + "@" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private void setInfo(User u, Map<String, String> p, Map<String, Part> f) {
        if (p.get("Name") != null) u.name = p.get("Name");
        if (p.get("Sex") != null) u.sex = p.get("Sex");
        if (p.get("Job") != null) u.job = p.get("Job");
        if (p.get("Birthday") != null) u.birthday = p.get("Birthday");
        if (p.get("School") != null) u.school = p.get("School");
        if (p.get("ComeAndGo") != null) u.place = p.get("ComeAndGo");
        if (f.get("HeadImg") != null) u.head = store(f.get("HeadImg"));
        else if (p.get("HeadImg") != null) u.head = p.get("HeadImg");
    }

    private User byName(String name, User except) {
        for (User u : users.values()) if (u != except && u.name.equals(name)) return u;
        return null;
    }

    private Friendship friendship(String x, String y) {
        for (Friendship fs : friendships) {
            if (fs.a.equals(x) && fs.b.equals(y) || fs.a.equals(y) && fs.b.equals(x)) return fs;
        }
        return null;
    }

    private Request pending(String from, String to) {
        for (Request r : friendRequests) if (r.state == -1 && r.phone.equals(from) && r.to.equals(to)) return r;
        return null;
    }

    private Circle circle(String title) {
        for (Circle c : circles) if (c.title.equals(title)) return c;
        return null;
    }

    /** A pending request from phone, added to requests. */
    private Request newRequest(List<Request> requests, String phone) {
        Request r = new Request();
        r.id = nextId++;
        r.phone = phone;
        requests.add(r);
        return r;
    }

    private static <T extends Entity> T find(List<T> list, String id) {
        for (T t : list) if (("" + t.id).equals(id)) return t;
        return null;
    }

    private JSONObject userItem(User u) throws Exception {
        return new JSONObject().put("Phone", u.phone).put("Name", u.name).put("HeadImg", u.head);
    }

    private JSONObject friendItem(Friendship fs, String owner) throws Exception {
        boolean ownerIsA = fs.a.equals(owner);
        User friend = users.get(ownerIsA ? fs.b : fs.a);
        String remark = ownerIsA ? fs.remarkA : fs.remarkB;
        return userItem(friend).put("ID", "" + fs.id).put("Name", remark.isEmpty() ? friend.name : remark);
    }

    private JSONObject requestItem(Request r, String content) throws Exception {
        User u = users.get(r.phone);
        return new JSONObject().put("ID", "" + r.id).put("Phone", u.phone).put("Name", u.name)
                .put("HeadImg", u.head).put("Content", content).put("State", r.state);
    }

    private JSONObject circleItem(Circle c) throws Exception {
        return new JSONObject().put("CircleID", "" + c.id).put("Title", c.title).put("Img", c.img)
                .put("Count", c.members.size() + 1);
    }

    private JSONObject postItem(Post post) throws Exception {
        User u = users.get(post.phone);
        return new JSONObject().put("ID", "" + post.id).put("Title", post.title).put("Content", post.content)
                .put("Img", new JSONArray(post.imgs)).put("HeadImg", u.head).put("Name", u.name)
                .put("Phone", u.phone).put("Time", post.time).put("CircleID", "" + post.circle)
                .put("CircleName", find(circles, "" + post.circle).title).put("Url", url("topic.php?ID=" + post.id));
    }

    private static JSONObject code(String code) throws Exception {
        return new JSONObject().put("code", code);
    }

    private static boolean has(Map<String, String> p, String... keys) {
        for (String key : keys) if (p.get(key) == null || p.get(key).trim().isEmpty()) return false;
        return true;
    }

    /** Keeps an uploaded file and gives its URL on the host asked. */
    private String store(Part part) {
        String ext = part.filename.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1").toLowerCase();
        String name = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + (ext.isEmpty() ? ".jpg" : ext);
        uploads.put(name, part);
        return url("upload/" + name);
    }

    private String url(String path) {
        return "http://" + host + "/" + path;
    }

    private String res(String path) {
        return path.startsWith("http") ? path : url(path);
    }

    private static String age(String birthday) {
        try {
            return "" + Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Metres between two users' locations (haversine). */
    private static double distance(User a, User b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h))));
    }

    /** 64-bit average hash of the picture's 8×8 grey thumbnail; null when it can't be decoded. */
    private static Long hash(byte[] picture) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(picture));
            if (img == null) return null;
            double[] grey = new double[64];
            int w = img.getWidth(), h = img.getHeight();
            for (int cell = 0; cell < 64; cell++) {
                int x0 = cell % 8 * w / 8, x1 = Math.max((cell % 8 + 1) * w / 8, x0 + 1);
                int y0 = cell / 8 * h / 8, y1 = Math.max((cell / 8 + 1) * h / 8, y0 + 1);
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int rgb = img.getRGB(x, y);
                        grey[cell] += (0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255))
                                / ((x1 - x0) * (y1 - y0));
                    }
                }
            }
            double mean = Arrays.stream(grey).average().orElse(0);
            long bits = 0;
            for (int i = 0; i < 64; i++) if (grey[i] > mean) bits |= 1L << i;
            return bits;
        } catch (Exception e) {
            return null;
        }
    }

    private static String paragraphs(String text) {
        StringBuilder html = new StringBuilder();
        for (String line : text.split("\n")) html.append("<p>").append(esc(line)).append("</p>");
        return html.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
