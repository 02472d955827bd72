// Stand-in for the app's JSON backend, used by tests and the start command.
// State lives in memory, seeded from seed.json; images are served from media/ beside that file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Endpoints are named by the last non-empty segment of the request path; GET /media/<file>
 * serves an image. Requests are handled one at a time while holding this object's lock.
 */
public class Backend {

    public static final String OWNER = "USR_BOWNER", AGENT = "USR_BAGENT", CUSTOMER = "USR_CUSTOMER";
    public static final String INITIATED = "ORD_INITIATED", APPROVED = "ORD_APPROVED",
            ONGOING = "ORD_ONGOING", COMPLETED = "ORD_COMPLETED", REJECTED = "ORD_REJECTED_OTHERS";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- data (field names follow seed.json) ----
    public static class Brand { public int id; public String name; }

    public static class Branch {
        public int id, brand_id;
        public String name, description, address_text, location_latitude, location_langitude, branch_base_image;
        public boolean is_available, is_online;
    }

    public static class User {
        public int id, brand_id, brand_branch_id;
        public String user_name, password, user_type, first_name, phone, whatsapp, gender, age,
                location_latitude, location_longitude, location_area, location_sublocality,
                location_locality, location_city, location_state, pincode, user_language, device_token;
        public boolean is_active = true;
    }

    public static class Category { public int id; public String name, description, status_note, pic; }

    public static class Unit { public int id; public String name, note; }

    public static class ProductBase { public int id, product_category; public String name, status_note; }

    public static class Product {
        public int id, branch_id, product_base;
        public String name, price, show_price, status_note, slug, priority, pic, base_measurement_unit;
        public List<Integer> measurement_unit = new ArrayList<>();
        public boolean is_available;
    }

    public static class ServisableCategory { public int id, branch_id, category_id; public boolean is_available; }

    public static class Symptom { public int id; public String name, seviarity; }

    public static class OrderItem { public Integer product_id; public String name, quantity, uom; }

    public static class Order {
        public int id, branch_id;
        public String order_id, user_name, phone, status_code, delivery_status = "Pickup",
                scheduled_at, requested_time, location_lat, location_long, land_mark;
        public List<OrderItem> items = new ArrayList<>();
    }

    public static class SymptomSubmission {
        public String phone;
        public List<Integer> symptom_ids = new ArrayList<>();
    }

    static class AppRule { int min_version; String update_url; boolean update_partial; }

    static class Seed {
        AppRule app; List<Brand> brands; List<Branch> branches; List<User> users; List<Category> categories;
        List<Unit> units; List<ProductBase> product_bases; List<Product> products;
        List<ServisableCategory> servisable_categories; List<Symptom> symptoms; List<Order> orders;
    }

    // ---- state ----
    /** validate_app refuses a version number below this; the refusal carries updateUrl and updatePartial. */
    public volatile int minVersion;
    public volatile String updateUrl;
    public volatile boolean updatePartial;
    public final List<Brand> brands = new CopyOnWriteArrayList<>();
    public final List<Branch> branches = new CopyOnWriteArrayList<>();
    public final List<User> users = new CopyOnWriteArrayList<>();
    public final List<Category> categories = new CopyOnWriteArrayList<>();
    public final List<Unit> units = new CopyOnWriteArrayList<>();
    public final List<ProductBase> productBases = new CopyOnWriteArrayList<>();
    public final List<Product> products = new CopyOnWriteArrayList<>();
    public final List<ServisableCategory> servisableCategories = new CopyOnWriteArrayList<>();
    public final List<Symptom> symptoms = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<SymptomSubmission> symptomSubmissions = new CopyOnWriteArrayList<>();
    /** session cookie value -> signed-in user */
    public final Map<String, User> sessions = new ConcurrentHashMap<>();

    private final Path mediaDir;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    /** Loads the seed (system property backend.seed, else stubs/backend/seed.json) and serves on 127.0.0.1:port (0 = free port). */
    public Backend(int port) {
        Path seedFile = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")).toAbsolutePath();
        mediaDir = seedFile.getParent().resolve("media");
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            load(new Gson().fromJson(r, Seed.class));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.url());
    }

    private void load(Seed s) {
        minVersion = s.app.min_version;
        updateUrl = s.app.update_url;
        updatePartial = s.app.update_partial;
        brands.addAll(s.brands);
        branches.addAll(s.branches);
        users.addAll(s.users);
        categories.addAll(s.categories);
        units.addAll(s.units);
        productBases.addAll(s.product_bases);
        products.addAll(s.products);
        servisableCategories.addAll(s.servisable_categories);
        symptoms.addAll(s.symptoms);
        orders.addAll(s.orders);
        for (int i = 0; i < units.size(); i++) {   // the app finds a unit at position id - 1
            if (units.get(i).id != i + 1) throw new IllegalStateException("seed units must have ids 1..n in order");
        }
    }

    // ---- HTTP ----
    /** A 4xx answer: {"SUCCESS":false,"RESPONSE_MESSAGE":message}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
                return;
            }
            String name = "";
            for (String seg : path.split("/")) if (!seg.isEmpty()) name = seg;
            int status = 200;
            JsonObject answer;
            try {
                JsonObject body = "GET".equals(ex.getRequestMethod()) ? new JsonObject() : readBody(ex);
                synchronized (this) {
                    answer = route(name, body, ex);
                }
            } catch (Fail f) {
                status = f.status;
                answer = result(false, f.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer = result(false, "Server error: " + e);
            }
            send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new Fail(400, "The body must be a JSON object");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private void serveMedia(HttpExchange ex, String file) throws IOException {
        Path p = mediaDir.resolve(file);
        if (!file.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !Files.isRegularFile(p)) {
            send(ex, 404, "application/json; charset=utf-8",
                    result(false, "No such file").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.endsWith(".png") ? "image/png" : file.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(p));
    }

    private JsonObject route(String name, JsonObject b, HttpExchange ex) {
        switch (name) {
            case "validate_app": return validateApp(b);
            case "authenticate_app_user": return login(b, ex);
            case "register_user": return registerUser(b);
            case "RegisterAgent": return registerAgent(b);
            case "StoreBranchList": return branchList(ex);
            case "BranchAgentList": return agentList(b);
            case "BranchProductListAdmin": {
                int branch = needInt(b, "branch_id");
                return catalogue(p -> p.is_available && p.branch_id == branch);
            }
            case "ProductList": {
                User u = sessionUser(ex);
                return catalogue(p -> p.is_available && (u == null || branch(p.branch_id).brand_id == u.brand_id));
            }
            case "order_create_m": return createOrder(b, ex);
            case "BrandBranchOrders": return orderList(b, null);
            case "BrandBranchOrdersPendingApproval": return orderList(b, INITIATED);
            case "BrandBranchOrdersUpcoming": return orderList(b, APPROVED);
            case "BrandBranchOrdersOngoing": return orderList(b, ONGOING);
            case "GetOrderDetails01": return obj("SUCCESS", true, "order", orderJson(order(b)));
            case "OrderAcceptedByAgent": return move(b, INITIATED, APPROVED, "Order accepted");
            case "OrderRejectedByAgent": return move(b, INITIATED, REJECTED, "Order rejected");
            case "OrderMarkAsCheckedIn": return move(b, APPROVED, ONGOING, "Order checked in");
            case "OrderMarkAsCompleted": return move(b, ONGOING, COMPLETED, "Order completed");
            case "StoreCategoryList": return categoryList(b);
            case "UpdateServisableCategoryDetails": {
                ServisableCategory sc = servisable(needInt(b, "id"));
                sc.is_available = needBool(b, "is_available");
                return result(true, sc.is_available ? "Category marked available" : "Category marked unavailable");
            }
            case "BranchProductListServisableCategorySpecific": return servisableProducts(b, true);
            case "BranchProductListServisableCategorySpecificDisabled": return servisableProducts(b, false);
            case "UpdateServisableProduct": {
                int id = needInt(b, "id");
                Product p = product(id);
                if (p == null) throw new Fail(404, "No product " + id);
                p.is_available = needBool(b, "is_available");
                return result(true, p.is_available ? "Product marked available" : "Product marked unavailable");
            }
            case "SymptomSet": {
                JsonArray a = new JsonArray();
                for (Symptom s : symptoms) a.add(obj("id", s.id, "name", s.name, "seviarity", s.seviarity));
                return obj("SUCCESS", true, "symptomset", a);
            }
            case "submit_symptoms": return submitSymptoms(b);
            default: throw new Fail(404, "Unknown endpoint: " + name);
        }
    }

    // ---- endpoints ----
    private JsonObject validateApp(JsonObject b) {
        Integer version = intOf(b.get("app_version_number"));
        if (version != null && version >= minVersion) return result(true, "App version accepted");
        return obj("SUCCESS", false, "RESPONSE_MESSAGE", "Please update the app",
                "RESPONSE_DATA", obj("url", updateUrl, "partial", updatePartial));
    }

    private JsonObject login(JsonObject b, HttpExchange ex) {
        String name = text(b, "user_name"), password = text(b, "password");
        User u = users.stream().filter(x -> x.user_name != null && x.user_name.equals(name)
                && x.password != null && x.password.equals(password)).findFirst().orElse(null);
        if (u == null) return result(false, "Wrong user name or password");
        u.device_token = text(b, "device_token");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes) token.append(String.format("%02x", x));
        sessions.put(token.toString(), u);
        ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + token + "; Path=/");
        return obj("SUCCESS", true, "RESPONSE_MESSAGE", "Signed in", "RESPONSE_DATA",
                obj("name", u.first_name != null ? u.first_name : u.user_name, "user_type", u.user_type,
                        "brand_id", u.brand_id, "brand_branch_id", u.brand_branch_id, "user_id", u.id));
    }

    private User newUser(JsonObject b, String type) {
        User u = new User();
        u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.user_type = type;
        u.phone = text(b, "phone");
        u.whatsapp = text(b, "whatsapp");
        u.first_name = text(b, "name");
        u.gender = text(b, "gender");
        u.age = text(b, "age");
        u.location_latitude = text(b, "location_latitude");
        u.location_longitude = text(b, "location_longitude");
        u.location_area = text(b, "location_area");
        u.location_sublocality = text(b, "location_sublocality");
        u.location_locality = text(b, "location_locality");
        u.location_city = text(b, "location_city");
        u.location_state = text(b, "location_state");
        u.pincode = text(b, "pincode");
        u.user_language = text(b, "user_language");
        return u;
    }

    private boolean phoneTaken(String phone) {
        return users.stream().anyMatch(x -> phone.equals(x.phone));
    }

    private JsonObject registerUser(JsonObject b) {
        String phone = text(b, "phone");
        if (phone == null || phone.isBlank()) return result(false, "Phone number is required");
        if (phoneTaken(phone)) return result(false, "Phone number already registered");
        users.add(newUser(b, CUSTOMER));
        return result(true, "Registered");
    }

    private JsonObject registerAgent(JsonObject b) {
        String userName = text(b, "username"), password = text(b, "password"), phone = text(b, "phone");
        if (userName == null || userName.isBlank()) return result(false, "User name is required");
        if (password == null || password.isEmpty()) return result(false, "Password is required");
        if (phone == null || phone.isBlank()) return result(false, "Phone number is required");
        if (users.stream().anyMatch(x -> userName.equals(x.user_name))) return result(false, "User name already taken");
        if (phoneTaken(phone)) return result(false, "Phone number already registered");
        Integer branchId = intOf(b.get("brand_branch_id"));
        Branch br = branchId == null ? null : branches.stream().filter(x -> x.id == branchId).findFirst().orElse(null);
        if (br == null) return result(false, "Unknown branch");
        User u = newUser(b, AGENT);
        u.user_name = userName;
        u.password = password;
        u.brand_id = br.brand_id;
        u.brand_branch_id = br.id;
        u.is_active = true;
        users.add(u);
        return result(true, "Agent registered");
    }

    private JsonObject branchList(HttpExchange ex) {
        User u = sessionUser(ex);
        if (u == null) throw new Fail(401, "Not signed in");
        JsonArray a = new JsonArray();
        for (Branch br : branches) {
            if (br.brand_id != u.brand_id) continue;
            a.add(obj("id", br.id, "name", br.name, "description", br.description,
                    "location_latitude", br.location_latitude, "location_langitude", br.location_langitude,
                    "branch_base_image", br.branch_base_image, "address_text", br.address_text,
                    "is_available", br.is_available, "is_online", br.is_online));
        }
        return obj("SUCCESS", true, "branchlist", a);
    }

    private JsonObject agentList(JsonObject b) {
        int branch = needInt(b, "brand_branch_id");
        JsonArray a = new JsonArray();
        for (User u : users) {
            if (!AGENT.equals(u.user_type) || u.brand_branch_id != branch) continue;
            a.add(obj("id", u.id, "first_name", nz(u.first_name), "phone_primary", nz(u.phone),
                    "location_area", nz(u.location_area), "location_city", nz(u.location_city),
                    "location_locality", nz(u.location_locality), "location_pincode", nz(u.pincode),
                    "location_sublocality", nz(u.location_sublocality), "is_active", u.is_active));
        }
        return obj("SUCCESS", true, "agent_list", a);
    }

    /** category, uom, product, product_base for the products that pass the filter. */
    private JsonObject catalogue(java.util.function.Predicate<Product> filter) {
        JsonArray prods = new JsonArray();
        Set<Integer> baseIds = new HashSet<>(), catIds = new HashSet<>();
        for (Product p : products) {
            if (!filter.test(p)) continue;
            prods.add(productJson(p));
            baseIds.add(p.product_base);
            catIds.add(base(p.product_base).product_category);
        }
        JsonArray cats = new JsonArray();
        for (Category c : categories) {
            if (catIds.contains(c.id)) cats.add(obj("id", c.id, "name", c.name, "status_note", nz(c.status_note), "pic", c.pic));
        }
        JsonArray bases = new JsonArray();
        for (ProductBase pb : productBases) {
            if (baseIds.contains(pb.id)) bases.add(obj("id", pb.id, "name", pb.name,
                    "product_category", pb.product_category, "status_note", nz(pb.status_note)));
        }
        return obj("SUCCESS", true, "category", cats, "uom", uomJson(), "product", prods, "product_base", bases);
    }

    private JsonArray uomJson() {
        JsonArray a = new JsonArray();
        for (Unit u : units) a.add(obj("id", u.id, "name", u.name, "note", nz(u.note)));
        return a;
    }

    private JsonObject productJson(Product p) {
        JsonArray mu = new JsonArray();
        p.measurement_unit.forEach(mu::add);
        return obj("id", p.id, "name", p.name, "product_base", p.product_base, "price", p.price,
                "show_price", p.show_price, "status_note", nz(p.status_note), "slug", nz(p.slug),
                "priority", nz(p.priority), "pic", p.pic, "measurement_unit", mu,
                "base_measurement_unit", p.base_measurement_unit, "is_available", p.is_available);
    }

    private JsonObject createOrder(JsonObject b, HttpExchange ex) {
        JsonObject user = b.has("user") && b.get("user").isJsonObject() ? b.getAsJsonObject("user") : new JsonObject();
        JsonArray list = b.has("item_list") && b.get("item_list").isJsonArray() ? b.getAsJsonArray("item_list") : new JsonArray();
        if (list.isEmpty()) return result(false, "The order has no items");
        User session = sessionUser(ex);
        Order o = new Order();
        o.branch_id = 0;
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject it = e.getAsJsonObject();
            OrderItem item = new OrderItem();
            Integer pid = intOf(it.get("product_id"));
            Product p = product(pid);
            if (p != null) {
                item.product_id = p.id;
                if (o.branch_id == 0) o.branch_id = p.branch_id;
            }
            item.name = text(it, "name") != null ? text(it, "name") : p != null ? p.name : "";
            item.quantity = nz(text(it, "quantity"));
            item.uom = nz(text(it, "uom"));
            o.items.add(item);
        }
        if (o.branch_id == 0 && session != null) o.branch_id = session.brand_branch_id;
        if (o.branch_id == 0 || branches.stream().noneMatch(x -> x.id == o.branch_id)) {
            return result(false, "Could not tell which branch the order is for");
        }
        o.id = orders.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        o.order_id = "ORD" + (1000 + o.id);
        o.phone = text(user, "phone");
        o.user_name = session != null ? (session.user_name != null ? session.user_name : session.first_name) : nz(o.phone);
        o.location_lat = text(user, "location_lat");
        o.location_long = text(user, "location_long");
        o.land_mark = text(user, "land_mark");
        o.requested_time = LocalDateTime.now().format(TIME);
        o.scheduled_at = text(user, "slot_time") != null ? text(user, "slot_time") : o.requested_time;
        o.status_code = INITIATED;
        orders.add(o);
        return obj("SUCCESS", true, "RESPONSE_MESSAGE", "Order placed: " + o.order_id,
                "RESPONSE_DATA", obj("id", o.id, "order_id", o.order_id));
    }

    private JsonObject orderList(JsonObject b, String status) {
        int branch = needInt(b, "brand_branch_id");
        JsonArray a = new JsonArray();
        for (Order o : orders) {
            if (o.branch_id == branch && (status == null || status.equals(o.status_code))) a.add(orderJson(o));
        }
        return obj("SUCCESS", true, "order", a);
    }

    private JsonObject orderJson(Order o) {
        JsonArray items = new JsonArray();
        for (OrderItem it : o.items) {
            Product p = product(it.product_id);
            items.add(obj("item_img", p == null ? "" : p.pic, "item_name", nz(it.name),
                    "item_quantity", nz(it.quantity), "measurement_unit", nz(it.uom)));
        }
        return obj("id", o.id, "order_id", o.order_id, "delivery_status", nz(o.delivery_status),
                "status_code", o.status_code, "status_text", statusText(o.status_code),
                "user_name", nz(o.user_name), "scheduled_at", nz(o.scheduled_at),
                "requested_time", nz(o.requested_time), "brand_branch_id", o.branch_id, "order_item", items);
    }

    public static String statusText(String code) {
        switch (code) {
            case INITIATED: return "Awaiting approval";
            case APPROVED: return "Approved";
            case ONGOING: return "Ongoing";
            case COMPLETED: return "Completed";
            case REJECTED: return "Rejected";
            case "ORD_REJECTED_NO_SLOT": return "Rejected: no slot";
            case "ORD_CANCELLED": return "Cancelled";
            case "ORD_NO_SHOW": return "No show";
            default: return code;
        }
    }

    private Order order(JsonObject b) {
        int id = needInt(b, "order_base_id");
        return orders.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(404, "No order " + id));
    }

    private JsonObject move(JsonObject b, String from, String to, String message) {
        Order o = order(b);
        if (!from.equals(o.status_code)) {
            throw new Fail(409, "Order " + o.order_id + " is " + statusText(o.status_code) + "; this needs " + statusText(from));
        }
        o.status_code = to;
        return result(true, message);
    }

    private JsonObject categoryList(JsonObject b) {
        int branch = needInt(b, "brand_branch_id");
        JsonArray a = new JsonArray();
        for (ServisableCategory sc : servisableCategories) {
            if (sc.branch_id != branch) continue;
            Category c = categories.stream().filter(x -> x.id == sc.category_id).findFirst().orElse(new Category());
            a.add(obj("id", sc.id, "name", nz(c.name), "description", nz(c.description),
                    "category_id", sc.category_id, "pic", nz(c.pic), "is_available", sc.is_available));
        }
        return obj("SUCCESS", true, "category_list", a);
    }

    private JsonObject servisableProducts(JsonObject b, boolean available) {
        ServisableCategory sc = servisable(needInt(b, "servisable_category_id"));
        JsonArray a = new JsonArray();
        for (Product p : products) {
            if (p.branch_id == sc.branch_id && base(p.product_base).product_category == sc.category_id
                    && p.is_available == available) a.add(productJson(p));
        }
        return obj("SUCCESS", true, "uom", uomJson(), "product", a);
    }

    private JsonObject submitSymptoms(JsonObject b) {
        SymptomSubmission s = new SymptomSubmission();
        if (b.has("user") && b.get("user").isJsonObject()) s.phone = text(b.getAsJsonObject("user"), "phone");
        if (b.has("symptom_list") && b.get("symptom_list").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("symptom_list")) {
                Integer id = intOf(e);
                if (id == null) throw new Fail(400, "symptom_list must hold symptom ids");
                s.symptom_ids.add(id);
            }
        }
        symptomSubmissions.add(s);
        return result(true, "Symptoms submitted");
    }

    // ---- helpers ----
    private User sessionUser(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String header : cookies == null ? List.<String>of() : cookies) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionid") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        }
        return null;
    }

    /** The product with this id, or null when there is none or no id. */
    private Product product(Integer id) {
        return id == null ? null : products.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private Branch branch(int id) {
        return branches.stream().filter(x -> x.id == id).findFirst().orElse(new Branch());
    }

    private ProductBase base(int id) {
        return productBases.stream().filter(x -> x.id == id).findFirst().orElse(new ProductBase());
    }

    private ServisableCategory servisable(int id) {
        return servisableCategories.stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new Fail(404, "No servisable category " + id));
    }

    static JsonObject result(boolean success, String message) {
        return obj("SUCCESS", success, "RESPONSE_MESSAGE", message);
    }

    /** A JSON object from key, value pairs (values: JsonElement, Number, Boolean, or text). */
    static JsonObject obj(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v);
            else j.addProperty(k, v == null ? "" : v.toString());
        }
        return j;
    }

    static String nz(String s) { return s == null ? "" : s; }

    /** A string value, or null when the key is absent or null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int sent as a JSON number or as text ("1"); null otherwise. */
    static Integer intOf(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return null;
        try {
            return new BigDecimal(e.getAsString().trim()).intValueExact();
        } catch (RuntimeException x) {
            return null;
        }
    }

    static int needInt(JsonObject o, String key) {
        Integer v = intOf(o.get(key));
        if (v == null) throw new Fail(400, key + " is missing or not a number");
        return v;
    }

    static boolean needBool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive()) {
            String s = e.getAsString().trim();
            if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
            if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        }
        throw new Fail(400, key + " must be true or false");
    }
}
