// Stand-in for the school's portal server (not reachable here): serves the app's /api/ requests from stubs/server/portal-data.json and keeps what it is sent in memory.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PortalServer {

    static final String DATA_FILE = "stubs/server/portal-data.json";

    /**
     * The app version that mobile-versions reports; reset() takes it from the data file.
     */
    public String version;
    /**
     * The data file as loaded: users (with their menus), faculties, students, version, api_token.
     */
    public JsonObject data;
    public final Map<String, String> tokens = new HashMap<>();                  // token -> email
    public final Map<String, String> deviceIds = new HashMap<>();               // email -> device id
    public final Map<String, List<String>> folders = new HashMap<>();           // email -> folder names
    public final List<Map<String, String>> files = new ArrayList<>();           // email, folder, file_name, size
    public final List<Map<String, String>> remarks = new ArrayList<>();         // email, title, remarks, file_name, size
    public final List<Map<String, String>> events = new ArrayList<>();          // email, date, title, description, class_filter, students, images
    public final List<Map<String, String>> hoiMessages = new ArrayList<>();     // email, title, images
    /**
     * Endpoint -> HTTP status that it answers with an error page instead, as a failing server would.
     */
    public final Map<String, Integer> failing = new HashMap<>();

    private final HttpServer server;

    private PortalServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Binds 127.0.0.1 on the port (0 for any free one) and serves under /api/.
     */
    public static PortalServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            PortalServer portal = new PortalServer(http);
            portal.reset();
            http.createContext("/api/", portal::handle);
            http.start();
            return portal;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Reloads the data file and forgets every token and everything stored.
     */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        version = data.get("version").getAsString();
        tokens.clear();
        deviceIds.clear();
        folders.clear();
        files.clear();
        remarks.clear();
        events.clear();
        hoiMessages.clear();
        failing.clear();
    }

    public static void main(String[] args) {
        PortalServer portal = start(Integer.parseInt(args[0]));
        System.out.println("Portal server stand-in at " + portal.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Exchange r = new Exchange(ex);
        String[] path = ex.getRequestURI().getPath().substring("/api/".length()).split("/", 2);
        String rest = path.length > 1 ? path[1] : "";
        if (failing.containsKey(path[0])) {
            r.html(failing.get(path[0]), "Error", "The server could not answer.");
            return;
        }
        switch (path[0]) {
            case "login": login(r); break;
            case "user-getmenu": menu(r); break;
            case "logout": logout(r); break;
            case "user-device-id": deviceId(r); break;
            case "folder-add": addFolder(r); break;
            case "file-add": addFile(r); break;
            case "remark-addforparent": addRemark(r); break;
            case "mobile-versions": r.json(200, "A".equals(r.param("type")) ? List.of(Map.of("version", version)) : List.of()); break;
            case "get-eventactivities-dropdown": dropDown(r); break;
            case "eventactivities-class-section": students(r); break;
            case "eventactivity-add": addEvent(r); break;
            case "hoi-message-post": postHoiMessage(r); break;
            case "hoi-message-list": hoiMessageList(r); break;
            case "about-hoi": aboutHoi(r); break;
            case "hoi-image": image(r, r.param("token") != null && tokens.containsKey(r.param("token")), 0x1E5AA8); break;
            case "images": image(r, true, 0x404040 | (rest.hashCode() & 0x7F7F7F)); break;
            case "user-publicview": publicView(r, rest); break;
            case "page": page(r, rest); break;
            default: r.html(404, "Not found", "No such page.");
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    private void login(Exchange r) throws IOException {
        JsonObject in = r.json();
        JsonObject user = user(in.has("email") ? in.get("email").getAsString() : "");
        if (user == null || !in.has("password") || !user.get("password").getAsString().equals(in.get("password").getAsString())) {
            r.json(200, Map.of("status", "failure", "reason", "Invalid email or password."));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("email").getAsString());
        JsonObject out = new JsonObject();
        for (String key : new String[]{"email", "name", "dob", "photo", "package", "hoi", "user_type_id", "user_id", "logo_details"})
            out.add(key, user.get(key));
        out.addProperty("photo_url", r.base + "images/");
        out.addProperty("logo", r.base + "images/" + user.get("logo").getAsString());
        out.addProperty("token", token);
        out.addProperty("status", "success");
        r.json(200, out);
    }

    private void menu(Exchange r) throws IOException {
        JsonObject user = userOf(r.param("token"));
        if (user == null) {
            r.json(401, Map.of("status", "failure", "reason", "Invalid token."));
            return;
        }
        JsonArray menu = new JsonArray();
        for (JsonElement item : user.getAsJsonArray("menus"))
            menu.add(menuItem(item.getAsJsonObject(), r.base));
        JsonObject out = new JsonObject();
        out.add("menu", menu);
        r.json(200, out);
    }

    /**
     * A data-file menu with "children" is a parent (is_leaf 0); a leaf's url is made absolute.
     */
    private JsonObject menuItem(JsonObject item, String base) {
        JsonObject out = new JsonObject();
        out.add("name", item.get("name"));
        out.add("icon", item.get("icon"));
        out.addProperty("is_leaf", item.has("children") ? 0 : 1);
        if (item.has("children")) {
            JsonArray children = new JsonArray();
            for (JsonElement child : item.getAsJsonArray("children"))
                children.add(menuItem(child.getAsJsonObject(), base));
            out.add("children", children);
        } else {
            out.addProperty("url", base + item.get("url").getAsString());
        }
        return out;
    }

    private void logout(Exchange r) throws IOException {
        if (r.param("token") == null || tokens.remove(r.param("token")) == null) {
            r.json(401, Map.of("status", "failure", "reason", "Invalid token."));
            return;
        }
        r.json(200, Map.of("status", "success"));
    }

    private void deviceId(Exchange r) throws IOException {
        JsonObject in = r.json();
        String email = in.has("token") ? tokens.get(in.get("token").getAsString()) : null;
        if (email == null || !in.has("device_id")) {
            r.json(401, Map.of("status", "failure", "reason", "Invalid token."));
            return;
        }
        deviceIds.put(email, in.get("device_id").getAsString());
        r.json(200, Map.of("status", "success"));
    }

    // ---- folders, files, remarks ----------------------------------------------------------

    private void addFolder(Exchange r) throws IOException {
        JsonObject in = r.json();
        String email = in.has("token") ? tokens.get(in.get("token").getAsString()) : null;
        String title = in.has("title") ? in.get("title").getAsString().trim() : "";
        String reason = email == null ? "Invalid token." : title.isEmpty() ? "Folder name is required."
                : folders.getOrDefault(email, List.of()).contains(title) ? "Folder " + title + " already exists." : null;
        if (reason != null) {
            r.json(200, Map.of("status", "failure", "resaon", reason));
            return;
        }
        folders.computeIfAbsent(email, k -> new ArrayList<>()).add(title);
        r.json(200, Map.of("status", "success", "message", "Folder created."));
    }

    private void addFile(Exchange r) throws IOException {
        String email = tokens.get(String.valueOf(r.param("token")));
        String folder = r.param("title");
        Exchange.Part file = r.parts.get("file");
        String reason = email == null ? "Invalid token."
                : !folders.getOrDefault(email, List.of()).contains(folder) ? "Folder " + folder + " does not exist."
                : file == null || file.filename == null ? "No file sent." : null;
        if (reason != null) {
            r.json(200, Map.of("status", "failure", "resaon", reason));
            return;
        }
        String name = r.param("file_name") != null ? r.param("file_name") : file.filename;
        files.add(record("email", email, "folder", folder, "file_name", name, "size", String.valueOf(file.data.length)));
        r.json(200, Map.of("status", "success", "message", "File uploaded."));
    }

    private void addRemark(Exchange r) throws IOException {
        String email = tokens.get(String.valueOf(r.param("token")));
        Exchange.Part file = r.parts.get("file");
        String reason = email == null ? "Invalid token." : file == null || file.filename == null ? "No file sent." : null;
        if (reason != null) {
            r.json(200, Map.of("status", "failure", "resaon", reason));
            return;
        }
        remarks.add(record("email", email, "title", r.param("title"), "remarks", r.param("remarks"),
                "file_name", file.filename, "size", String.valueOf(file.data.length)));
        r.json(200, Map.of("status", "success", "message", "Remark added."));
    }

    // ---- events and activities ------------------------------------------------------------

    private void dropDown(Exchange r) throws IOException {
        String token = String.valueOf(r.param("token"));
        if (!token.equals(data.get("api_token").getAsString()) && !tokens.containsKey(token)) {
            r.json(401, Map.of("status", "failure", "message", "Invalid token."));
            return;
        }
        r.json(200, data.get("faculties"));
    }

    /**
     * Students matching every non-empty id; an unknown token gets an empty list.
     */
    private void students(Exchange r) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : tokens.containsKey(String.valueOf(r.param("token"))) ? data.getAsJsonArray("students") : new JsonArray()) {
            JsonObject student = e.getAsJsonObject();
            boolean match = true;
            for (String id : new String[]{"faculty_id", "level_id", "class_id", "section_id"}) {
                String wanted = r.param(id);
                if (wanted != null && !wanted.isEmpty() && !wanted.equals(student.get(id).getAsString()))
                    match = false;
            }
            if (match) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", student.get("name").getAsString());
                item.put("rollNo", student.get("rollNo").getAsString());
                item.put("selected", false);
                out.add(item);
            }
        }
        r.json(200, out);
    }

    private void addEvent(Exchange r) throws IOException {
        JsonObject details = JsonParser.parseString(String.valueOf(r.param("other_details"))).getAsJsonObject();
        String email = details.has("token") ? tokens.get(details.get("token").getAsString()) : null;
        if (email == null) {
            r.json(200, Map.of("status", "failure", "message", "Invalid token."));
            return;
        }
        JsonParser.parseString(String.valueOf(r.param("class_filter")));
        List<String> names = new ArrayList<>();
        for (JsonElement student : JsonParser.parseString(String.valueOf(r.param("student_list"))).getAsJsonArray())
            names.add(student.getAsJsonObject().get("name").getAsString());
        events.add(record("email", email, "date", text(details, "date"), "title", text(details, "title"),
                "description", text(details, "description"), "class_filter", r.param("class_filter"),
                "students", String.join(", ", names), "images", String.valueOf(images(r.param("images")))));
        r.json(200, Map.of("status", "Success", "message", "Event " + text(details, "title") + " added."));
    }

    // ---- head of institute ----------------------------------------------------------------

    private void postHoiMessage(Exchange r) throws IOException {
        JsonObject user = userOf(r.param("token"));
        if (user == null || !user.get("hoi").getAsBoolean()) {
            r.json(200, List.of(Map.of("status", "failure", "message", "Only the head of institute can post messages.")));
            return;
        }
        hoiMessages.add(record("email", user.get("email").getAsString(), "title", r.param("title"),
                "images", String.valueOf(images(r.param("imagesList")))));
        r.json(200, List.of(Map.of("status", "Success", "message", "Message posted.")));
    }

    private void hoiMessageList(Exchange r) throws IOException {
        if (userOf(r.param("token")) == null) {
            r.html(401, "Session ended", "Please log in again.");
            return;
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (Map<String, String> message : hoiMessages)
            list.append("<li><b>").append(Exchange.esc(message.get("title"))).append("</b> (")
                    .append(message.get("images")).append(" images)</li>");
        r.html(200, "Messages", hoiMessages.isEmpty() ? "<p>No messages yet.</p>" : list.append("</ul>"));
    }

    private void aboutHoi(Exchange r) throws IOException {
        if (userOf(r.param("token")) == null) {
            r.html(401, "Session ended", "Please log in again.");
            return;
        }
        StringBuilder about = new StringBuilder();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("hoi").getAsBoolean()) {
                JsonObject logo = user.getAsJsonArray("logo_details").get(0).getAsJsonObject();
                about.append("<img src=\"").append(r.base).append("images/").append(user.get("photo").getAsString())
                        .append("\" width=\"96\"><p><b>").append(Exchange.esc(text(user, "name"))).append("</b>, Head of Institute</p><p>")
                        .append(Exchange.esc(text(logo, "address"))).append(" &middot; ").append(Exchange.esc(text(logo, "phone")))
                        .append(" &middot; ").append(Exchange.esc(text(logo, "email"))).append("</p>");
            }
        }
        r.html(200, "About the Head of Institute", about);
    }

    // ---- pages ----------------------------------------------------------------------------

    /**
     * The pages that the menus' urls name; each shows the token's user's own data.
     */
    private void page(Exchange r, String kind) throws IOException {
        JsonObject user = userOf(r.param("token"));
        if (user == null) {
            r.html(401, "Session ended", "Please log in again.");
            return;
        }
        String email = user.get("email").getAsString();
        StringBuilder b = new StringBuilder();
        switch (kind) {
            case "profile":
                b.append("<img src=\"").append(r.base).append("images/").append(user.get("photo").getAsString()).append("\" width=\"96\">");
                b.append(row("Name", text(user, "name"))).append(row("Email", email)).append(row("Date of birth", text(user, "dob")))
                        .append(row("Account", "2".equals(text(user, "package")) ? "Premium" : "Basic"));
                r.html(200, "Profile", b);
                return;
            case "files":
                for (String folder : folders.getOrDefault(email, List.of())) {
                    b.append("<h3>").append(Exchange.esc(folder)).append("</h3><ul>");
                    for (Map<String, String> file : files)
                        if (file.get("email").equals(email) && file.get("folder").equals(folder))
                            b.append("<li>").append(Exchange.esc(file.get("file_name"))).append("</li>");
                    b.append("</ul>");
                }
                r.html(200, "My Files", b.length() == 0 ? "<p>No folders yet.</p>" : b);
                return;
            case "remarks":
                list(b, remarks, email, "title", "remarks", "file_name");
                r.html(200, "Remarks", b.length() == 0 ? "<p>No remarks yet.</p>" : b);
                return;
            case "events":
                list(b, events, email, "title", "date", "description", "students");
                r.html(200, "Events & Activities", b.length() == 0 ? "<p>No events yet.</p>" : b);
                return;
            default:
                r.html(404, "Not found", "No such page.");
        }
    }

    /**
     * The public page of the user or student with that code (what a scanned QR code names).
     */
    private void publicView(Exchange r, String code) throws IOException {
        for (String kind : new String[]{"users", "students"}) {
            for (JsonElement e : data.getAsJsonArray(kind)) {
                JsonObject person = e.getAsJsonObject();
                if (code.equals(text(person, "code"))) {
                    String content = row("Name", text(person, "name")) + (person.has("rollNo") ? row("Roll no", text(person, "rollNo"))
                            : row("Email", text(person, "email")) + row("Date of birth", text(person, "dob")));
                    r.html(200, text(person, "name"), content);
                    return;
                }
            }
        }
        r.html(404, "Not found", "No one has the code " + Exchange.esc(code) + ".");
    }

    /**
     * A solid PNG: the header image, or the photo or logo that a name stands for.
     */
    private void image(Exchange r, boolean allowed, int rgb) throws IOException {
        if (!allowed) {
            r.html(401, "Session ended", "Please log in again.");
            return;
        }
        BufferedImage img = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.send(200, "image/png", out.toByteArray());
    }

    // ---- helpers --------------------------------------------------------------------------

    private JsonObject user(String email) {
        for (JsonElement e : data.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("email").getAsString().equals(email))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject userOf(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> record(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private static String row(String label, String value) {
        return "<p>" + label + ": " + Exchange.esc(value) + "</p>";
    }

    private static void list(StringBuilder b, List<Map<String, String>> items, String email, String... keys) {
        for (Map<String, String> item : items) {
            if (!item.get("email").equals(email))
                continue;
            b.append("<div><b>").append(Exchange.esc(item.get(keys[0]))).append("</b>");
            for (int i = 1; i < keys.length; i++)
                b.append("<br>").append(Exchange.esc(item.get(keys[i])));
            b.append("</div><hr>");
        }
    }

    /**
     * Decodes the Base64 images of {"imagesList":[{"img":..}]} (or a bare list of those) and
     * counts them.
     */
    private static int images(String json) {
        if (json == null || json.trim().isEmpty())
            return 0;
        JsonElement e = JsonParser.parseString(json);
        JsonArray list = e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().getAsJsonArray("imagesList");
        int count = 0;
        for (JsonElement image : list == null ? new JsonArray() : list)
            if (Base64.getMimeDecoder().decode(image.getAsJsonObject().get("img").getAsString()).length > 0)
                count++;
        return count;
    }
}
