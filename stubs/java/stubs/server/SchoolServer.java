package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the school's server, which can't be had here. It answers the app's API (the paths
 * in Constants, as AppService sends them) on this machine, from the seed in school-seed.json, and
 * keeps what the app changes (sign-ins, help requests, leaves, question paper attempts, fee
 * transactions, device info) in memory until it stops. The OTP goes out as an SMS line on stdout
 * and stays in the outbox that lastSms reads. Its payment page only records an initiated
 * transaction: no payment gateway stands behind it, so nothing is ever paid.
 * Run it with main (port 8089, or the first argument / the "school.port" property).
 */
public class SchoolServer {

    private static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static final Pattern TOKEN = Pattern.compile("@(d|t|m|M)\\(([^)]*)\\)");
    private static final Pattern COMMENTS = Pattern.compile("parent/complaints/(\\d+)");
    private static final Pattern ATTEMPT = Pattern.compile("parent/questionpapers/(\\d+)/attempt(/validate)?");
    private static final Pattern SUBMIT = Pattern.compile("parent/questionpapers/(\\d+)/(submit|quit)");
    private static final Pattern RESULT = Pattern.compile("parent/questionpapers/attempt/(\\d+)/result");
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("parent/school", "parent/otp", "parent/otp/verify", "parent/gallery"));

    private final HttpServer server;
    private final String host;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private int busStop = -1;

    private SchoolServer(int port) throws IOException {
        host = "http://localhost:" + port;
        seed = JsonParser.parseString(expand(readSeed())).getAsJsonObject();
        for (JsonElement c : seed.getAsJsonArray("circulars")) {
            LocalDate day = LocalDate.parse(str(c, "circular_date"), DATE);
            c.getAsJsonObject().addProperty("date", day.format(DateTimeFormatter.ofPattern("dd")));
            c.getAsJsonObject().addProperty("month", day.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("school.port", 8089);
        SchoolServer server = start(port);
        System.out.println("School server stand-in listening on " + server.host + " (school code "
                + server.seed.getAsJsonObject("school").get("code").getAsString() + ")");
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The SMS gateway's outbox: the last text sent to a mobile number, or null.
     */
    public synchronized String lastSms(String mobile) {
        List<String> texts = outbox.get(mobile);
        return texts == null ? null : texts.get(texts.size() - 1);
    }

    /**
     * The device info that parent/fcm last kept for an authorization key.
     */
    public synchronized Map<String, String> deviceInfo(String authorizationKey) {
        return devices.get(authorizationKey);
    }

    private static String readSeed() throws IOException {
        InputStream in = SchoolServer.class.getResourceAsStream("/school-seed.json");
        if (in == null)
            throw new IOException("school-seed.json is not on the class path");
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    /**
     * Seed dates are relative so the data stays current: @d(n) is today plus n days, @t(n,HH:mm)
     * that day at that time, @m(n) now plus n minutes, @M(n) day n of this month (L = last day).
     * @host is this server's address.
     */
    private String expand(String text) {
        LocalDate today = LocalDate.now(ZONE);
        Matcher m = TOKEN.matcher(text.replace("@host", host));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String arg = m.group(2), value;
            switch (m.group(1)) {
                case "d":
                    value = today.plusDays(Integer.parseInt(arg)).format(DATE);
                    break;
                case "t":
                    String[] parts = arg.split(",");
                    value = today.plusDays(Integer.parseInt(parts[0])).format(DATE) + " " + parts[1] + ":00";
                    break;
                case "m":
                    value = now().plusMinutes(Integer.parseInt(arg)).withNano(0).format(DATE_TIME);
                    break;
                default:
                    value = today.withDayOfMonth(arg.equals("L") ? today.lengthOfMonth() : Integer.parseInt(arg)).format(DATE);
            }
            m.appendReplacement(out, value);
        }
        m.appendTail(out);
        return out.toString();
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(ZONE);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod()))
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            System.out.println("[school] " + exchange.getRequestMethod() + " " + path);
            Reply reply;
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), path, params);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.code, reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> p) {
        if (path.startsWith("/files/"))
            return file(path.substring(1));
        if (!path.startsWith("/api/"))
            return json(404, fail("Not found"));
        String api = path.substring(5);
        String mobile = sessions.get(p.get("authorization_key"));
        if (!OPEN.contains(api) && mobile == null)
            return json(200, fail("Invalid or missing authorization key. Please sign in again."));
        boolean post = "POST".equals(method);
        Matcher m;
        switch (api) {
            case "parent/school": return json(200, school(p.get("school_code")));
            case "parent/otp": return json(200, sendOtp(p.get("mobile")));
            case "parent/otp/verify": return json(200, verifyOtp(p.get("mobile"), p.get("otp")));
            case "parent/fcm":
                devices.put(p.remove("authorization_key"), p);
                return json(200, ok("message", "Device info saved"));
            case "parent/dashboard": return json(200, dashboard(mobile));
            case "fee/details": return json(200, fees());
            case "fee/redirect": return payFee(p.get("amount"));
            case "parent/homework": return json(200, ok("homeworks", seed.get("homeworks")));
            case "parent/events": return json(200, seed.get("events"));
            case "parent/gallery": return json(200, gallery(0).getAsJsonArray("images"));
            case "parent/albums": return json(200, albums());
            case "parent/album/images": return json(200, gallery(Integer.parseInt(p.get("album_id"))));
            case "parent/mediagallery": return json(200, ok("media", seed.get("media")));
            case "parent/videogallery": return json(200, ok("videos", seed.get("videos")));
            case "parent/circulars": return json(200, circulars(Integer.parseInt(p.get("offset")), Integer.parseInt(p.get("limit"))));
            case "parent/track": return json(200, track());
            case "parent/questionpapers": return json(200, papers());
            case "parent/complaints": return json(200, post ? saveComplaint(p) : ok("complaints", seed.get("complaints")));
            case "parent/message": return json(200, ok("messages", seed.get("messages")));
            case "parent/attendance": return json(200, attendance());
            case "parent/timetable": return json(200, ok("timetable", seed.get("timetable")));
            case "parent/syllabus": return json(200, ok("syllabus", seed.get("syllabus")));
            case "parent/thoughts": return json(200, ok("thoughts", seed.get("thoughts")));
            case "parent/tests": return json(200, ok("tests", seed.get("tests")));
            case "parent/leaves": return json(200, ok("leaves", seed.get("leaves")));
            case "parent/leaves/cancel": return json(200, cancelLeave(Integer.parseInt(p.get("leave_id"))));
        }
        if ((m = COMMENTS.matcher(api)).matches())
            return json(200, comments(Integer.parseInt(m.group(1))));
        if ((m = ATTEMPT.matcher(api)).matches()) {
            JsonObject paper = find(seed.getAsJsonArray("papers"), "id", Integer.parseInt(m.group(1)));
            if (paper == null)
                return json(200, fail("Question paper not found"));
            String refusal = refusal(paper);
            // A refused validate is not an error: the paper screen shows its message as a dialog.
            if (m.group(2) != null)
                return json(200, refusal == null ? ok() : answer(false, "message", refusal));
            return json(200, refusal == null ? attempt(paper) : fail(refusal));
        }
        if ((m = SUBMIT.matcher(api)).matches() && post)
            return json(200, submit(Integer.parseInt(m.group(1)), m.group(2).equals("quit") || "1".equals(p.get("is_final")), m.group(2).equals("quit"), p.get("answers")));
        if ((m = RESULT.matcher(api)).matches())
            return result(Integer.parseInt(m.group(1)));
        return json(404, fail("Not found"));
    }

    private JsonObject school(String code) {
        JsonObject school = seed.getAsJsonObject("school");
        if (code == null || !code.trim().equalsIgnoreCase(school.get("code").getAsString()))
            return answer(false, "message", "Invalid School Code");
        JsonObject reply = school.deepCopy();
        reply.addProperty("host", host);
        return ok("school", reply);
    }

    private JsonObject parent(String mobile) {
        for (JsonElement parent : seed.getAsJsonArray("parents"))
            if (str(parent, "mobile").equals(mobile))
                return parent.getAsJsonObject();
        return null;
    }

    private JsonObject sendOtp(String mobile) {
        if (mobile == null || parent(mobile.trim()) == null)
            return fail("This mobile number is not registered with the school");
        mobile = mobile.trim();
        int digits = 4 + random.nextInt(3);
        String otp = String.valueOf((int) Math.pow(10, digits - 1) + random.nextInt(9 * (int) Math.pow(10, digits - 1)));
        otps.put(mobile, otp);
        String text = "Your " + seed.getAsJsonObject("school").get("name").getAsString() + " app OTP is:" + otp;
        if (!outbox.containsKey(mobile))
            outbox.put(mobile, new ArrayList<String>());
        outbox.get(mobile).add(text);
        System.out.println("[SMS to " + mobile + "] " + text);
        return ok("message", "OTP sent to " + mobile);
    }

    private JsonObject verifyOtp(String mobile, String otp) {
        mobile = mobile == null ? "" : mobile.trim();
        if (otp == null || !otp.trim().equals(otps.get(mobile)))
            return fail("Invalid OTP");
        otps.remove(mobile);
        // A parent keeps one key: signing in again gives back the key already issued, which is
        // what the app's stored accounts are told apart by.
        String key = token(16);
        for (Map.Entry<String, String> session : sessions.entrySet())
            if (session.getValue().equals(mobile))
                key = session.getKey();
        sessions.put(key, mobile);
        JsonObject reply = ok("authorization_key", key);
        reply.add("student", parent(mobile).get("student"));
        reply.addProperty("message", "Signed in successfully");
        return reply;
    }

    private JsonObject dashboard(String mobile) {
        JsonObject reply = ok("student_profile", parent(mobile).get("student"));
        reply.add("slider", seed.get("slider"));
        JsonObject homework = seed.getAsJsonArray("homeworks").get(0).getAsJsonObject();
        JsonObject latest = new JsonObject();
        latest.add("homework", homework.get("homework"));
        latest.add("date", homework.get("homework_date"));
        reply.add("homework", latest);
        reply.add("message", seed.getAsJsonArray("messages").get(0));
        return reply;
    }

    /**
     * Installment status follows what was paid against it and its due date; the outstanding
     * amount is what is left of the installments already due.
     */
    private JsonObject fees() {
        String today = LocalDate.now(ZONE).format(DATE), dueDate = "";
        long outstanding = 0;
        JsonArray installments = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("installments")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            long amount = item.get("amount").getAsLong(), paid = item.get("paid").getAsLong();
            String due = str(item, "dueDate");
            boolean past = due.compareTo(today) <= 0;
            item.addProperty("status", paid >= amount ? "paid" : paid > 0 ? "part paid" : past ? "overdue" : "due");
            if (paid < amount && dueDate.isEmpty())
                dueDate = due;
            if (paid < amount && past)
                outstanding += amount - paid;
            installments.add(item);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("outstanding", String.valueOf(outstanding));
        summary.addProperty("due_date", dueDate);
        JsonObject reply = ok("fees", summary);
        reply.add("installments", installments);
        reply.add("receipts", seed.get("receipts"));
        reply.add("transactions", seed.get("transactions"));
        return reply;
    }

    private Reply payFee(String amount) {
        long value;
        try {
            value = Long.parseLong(amount.trim());
        } catch (RuntimeException e) {
            value = 0;
        }
        if (value <= 0)
            return html(400, "<h3>Invalid amount</h3>");
        JsonObject transaction = new JsonObject();
        transaction.addProperty("amount", value);
        transaction.addProperty("transactionReference", "TXN" + (1000000 + random.nextInt(9000000)));
        transaction.addProperty("createdAt", now().format(DATE_TIME));
        transaction.addProperty("status", "initiated");
        seed.getAsJsonArray("transactions").add(transaction);
        return html(200, "<h3>" + seed.getAsJsonObject("school").get("name").getAsString() + " - Fee Payment</h3>"
                + "<p>Transaction " + str(transaction, "transactionReference") + " for Rs. " + value + " has been initiated.</p>"
                + "<p>The payment gateway did not confirm the payment, so it stays unpaid.</p>");
    }

    private JsonObject albums() {
        JsonArray albums = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            JsonObject album = e.getAsJsonObject().deepCopy();
            JsonArray images = (JsonArray) album.remove("images");
            album.addProperty("count", images.size());
            album.addProperty("thumbnail", host + "/files/img/" + images.get(0).getAsString() + ".png");
            albums.add(album);
        }
        return ok("albums", albums);
    }

    /**
     * The images of one album, or of every album for albumId 0 (the flat gallery).
     */
    private JsonObject gallery(int albumId) {
        JsonArray images = new JsonArray();
        boolean found = false;
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            JsonObject album = e.getAsJsonObject();
            if (albumId != 0 && album.get("id").getAsInt() != albumId)
                continue;
            found = true;
            int n = 1;
            for (JsonElement name : album.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.addProperty("title", str(album, "title") + " " + n++);
                image.addProperty("thumbnail", host + "/files/img/" + name.getAsString() + ".png");
                images.add(image);
            }
        }
        return found ? ok("images", images) : fail("Album not found");
    }

    private JsonObject circulars(int offset, int limit) {
        JsonArray all = seed.getAsJsonArray("circulars"), page = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && i < offset + limit; i++)
            page.add(all.get(i));
        return ok("circulars", page);
    }

    /**
     * Each poll moves the bus to the next stop of its route, starting over after the school.
     */
    private JsonObject track() {
        JsonObject bus = seed.getAsJsonObject("bus");
        JsonArray route = bus.getAsJsonArray("route");
        busStop = (busStop + 1) % route.size();
        JsonArray at = route.get(busStop).getAsJsonArray(), from = route.get(Math.max(busStop - 1, 0)).getAsJsonArray();
        double lat1 = Math.toRadians(from.get(0).getAsDouble()), lat2 = Math.toRadians(at.get(0).getAsDouble());
        double dLng = Math.toRadians(at.get(1).getAsDouble() - from.get(1).getAsDouble());
        double angle = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
        double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng)));
        JsonObject tracker = new JsonObject();
        tracker.addProperty("lat", at.get(0).getAsDouble());
        tracker.addProperty("lng", at.get(1).getAsDouble());
        // A stop is a minute's drive from the one before it.
        tracker.addProperty("speed", String.valueOf(Math.round(km * 60)));
        tracker.addProperty("angle", (float) ((angle + 360) % 360));
        tracker.add("bus_no", bus.get("bus_no"));
        tracker.add("vehicle_no", bus.get("vehicle_no"));
        tracker.add("address", at.get(2));
        JsonObject position = new JsonObject();
        position.add("lat", bus.getAsJsonArray("school").get(0));
        position.add("lng", bus.getAsJsonArray("school").get(1));
        JsonObject reply = ok("school", position);
        reply.add("tracker", tracker);
        return reply;
    }

    private JsonObject attemptOf(int paperId) {
        JsonObject latest = null;
        for (JsonElement a : seed.getAsJsonArray("attempts"))
            if (a.getAsJsonObject().get("paper_id").getAsInt() == paperId)
                latest = a.getAsJsonObject();
        return latest;
    }

    /**
     * Groups are worked out at each request: a paper with a submitted attempt, or one left
     * unsubmitted past its end, is attempted; otherwise it is upcoming before its start, pending
     * until its end and not attempted after it. A paper lists the answers last sent for it.
     */
    private JsonObject papers() {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String group : new String[]{"pending", "upcoming", "attempted", "not_attempted"})
            groups.put(group, new JsonArray());
        for (JsonElement e : seed.getAsJsonArray("papers")) {
            JsonObject paper = e.getAsJsonObject().deepCopy();
            paper.remove("questions");
            JsonObject attempt = attemptOf(paper.get("id").getAsInt());
            boolean submitted = attempt != null && attempt.get("is_submitted").getAsInt() == 1;
            paper.addProperty("attempt_id", attempt == null ? 0 : attempt.get("id").getAsInt());
            paper.addProperty("is_submitted", submitted ? 1 : 0);
            paper.add("obtained_marks", attempt == null ? null : attempt.get("obtained_marks"));
            paper.add("answers", attempt == null ? null : attempt.get("answers"));
            LocalDateTime now = now();
            String group = submitted || (attempt != null && now.isAfter(time(paper, "end_at"))) ? "attempted"
                    : now.isBefore(time(paper, "start_at")) ? "upcoming" : now.isAfter(time(paper, "end_at")) ? "not_attempted" : "pending";
            groups.get(group).add(paper);
        }
        JsonObject papers = new JsonObject();
        for (Map.Entry<String, JsonArray> group : groups.entrySet())
            papers.add(group.getKey(), group.getValue());
        JsonObject reply = ok("papers", papers);
        reply.addProperty("timezone", ZONE.getId());
        return reply;
    }

    private String refusal(JsonObject paper) {
        JsonObject attempt = attemptOf(paper.get("id").getAsInt());
        if (attempt != null && attempt.get("is_submitted").getAsInt() == 1)
            return "You have already submitted this question paper.";
        if (now().isBefore(time(paper, "start_at")))
            return "This question paper opens on " + str(paper, "start_at") + ".";
        if (now().isAfter(time(paper, "end_at")))
            return "The time for this question paper ended on " + str(paper, "end_at") + ".";
        return null;
    }

    /**
     * Starts an attempt, or resumes the open one with the answers saved so far.
     */
    private JsonObject attempt(JsonObject paper) {
        JsonObject attempt = attemptOf(paper.get("id").getAsInt());
        if (attempt == null) {
            attempt = new JsonObject();
            attempt.addProperty("id", seed.getAsJsonArray("attempts").size() + 100);
            attempt.add("paper_id", paper.get("id"));
            attempt.addProperty("started_at", now().format(DATE_TIME));
            attempt.addProperty("is_submitted", 0);
            attempt.add("answers", new JsonObject());
            seed.getAsJsonArray("attempts").add(attempt);
        }
        JsonArray questions = new JsonArray();
        JsonObject answers = attempt.getAsJsonObject("answers");
        int i = 0;
        for (JsonElement e : paper.getAsJsonArray("questions")) {
            JsonObject question = e.getAsJsonObject().deepCopy();
            question.remove("correct");
            Set<String> given = chosen(answers.get(String.valueOf(i++)));
            if (!given.isEmpty())
                question.addProperty("answer", String.join(",", given));
            questions.add(question);
        }
        JsonObject reply = ok("questions", questions);
        reply.add("question_paper_attempt_id", attempt.get("id"));
        reply.addProperty("timezone", ZONE.getId());
        reply.add("started_at", attempt.get("started_at"));
        return reply;
    }

    private static Set<String> chosen(JsonElement entry) {
        Set<String> given = new LinkedHashSet<>();
        JsonElement answer = entry != null && entry.isJsonObject() ? entry.getAsJsonObject().get("answer") : null;
        if (answer != null && answer.isJsonArray())
            for (JsonElement a : answer.getAsJsonArray())
                given.add(a.getAsString().trim());
        else if (answer != null && !answer.isJsonNull() && answer.getAsString().trim().length() > 0)
            given.add(answer.getAsString());
        return given;
    }

    /**
     * Saves the answers of an open attempt; a final submit or a quit closes it and marks the
     * objective answers (subjective ones wait for the teacher).
     */
    private JsonObject submit(int attemptId, boolean close, boolean quit, String answers) {
        JsonObject attempt = find(seed.getAsJsonArray("attempts"), "id", attemptId);
        if (attempt == null)
            return fail("Attempt not found");
        if (attempt.get("is_submitted").getAsInt() == 1)
            return fail("This question paper is already submitted.");
        if (answers != null && answers.trim().length() > 0)
            attempt.add("answers", JsonParser.parseString(answers).getAsJsonObject());
        if (!close)
            return ok("message", "Answers saved");
        JsonArray questions = find(seed.getAsJsonArray("papers"), "id", attempt.get("paper_id").getAsInt()).getAsJsonArray("questions");
        int marks = 0;
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            if (question.has("correct") && chosen(attempt.getAsJsonObject("answers").get(String.valueOf(i)))
                    .equals(new HashSet<>(Arrays.asList(str(question, "correct").split(",")))))
                marks += question.get("max_marks").getAsInt();
        }
        attempt.addProperty("is_submitted", 1);
        attempt.addProperty("obtained_marks", marks);
        attempt.addProperty("submitted_at", now().format(DATE_TIME));
        attempt.addProperty("quit", quit);
        return ok("message", quit ? "You have quit the question paper. Your answers are saved." : "Question paper submitted successfully.");
    }

    private Reply result(int attemptId) {
        JsonObject attempt = find(seed.getAsJsonArray("attempts"), "id", attemptId);
        JsonObject paper = attempt == null ? null : find(seed.getAsJsonArray("papers"), "id", attempt.get("paper_id").getAsInt());
        if (paper == null || paper.get("result_published").getAsInt() != 1 || attempt.get("is_submitted").getAsInt() != 1)
            return json(404, fail("Result not published"));
        JsonObject student = seed.getAsJsonArray("parents").get(0).getAsJsonObject().getAsJsonObject("student");
        return new Reply(200, "application/pdf", pdf("Result: " + str(paper, "title"), "Student: " + str(student, "name"),
                "Marks obtained: " + attempt.get("obtained_marks").getAsString() + " out of " + paper.get("max_marks").getAsString(),
                "Passing marks: " + paper.get("passing_marks").getAsString()));
    }

    private JsonObject saveComplaint(Map<String, String> p) {
        String title = p.get("title"), description = p.get("description");
        if (title == null || title.trim().isEmpty() || description == null || description.trim().isEmpty())
            return fail("Title and description are required");
        JsonArray old = seed.getAsJsonArray("complaints"), all = new JsonArray();
        int id = 0;
        for (JsonElement e : old)
            id = Math.max(id, e.getAsJsonObject().get("ticketId").getAsInt());
        JsonObject complaint = new JsonObject();
        complaint.addProperty("ticketId", id + 1);
        complaint.addProperty("type", p.get("type"));
        complaint.addProperty("title", title.trim());
        complaint.addProperty("description", description.trim());
        complaint.addProperty("status", "pending");
        complaint.addProperty("created_at", now().format(DATE_TIME));
        complaint.add("comments", new JsonArray());
        all.add(complaint);
        all.addAll(old);
        seed.add("complaints", all);
        return ok("message", "Complaint saved");
    }

    private JsonObject comments(int ticketId) {
        JsonObject complaint = find(seed.getAsJsonArray("complaints"), "ticketId", ticketId);
        return complaint == null ? fail("Complaint not found") : ok("comments", complaint.get("comments"));
    }

    private JsonObject attendance() {
        int present = 0, absent = 0;
        for (JsonElement day : seed.getAsJsonArray("attendance")) {
            if (str(day, "status").equals("present"))
                present++;
            else
                absent++;
        }
        JsonObject reply = ok("attendance", seed.get("attendance"));
        reply.addProperty("present", present);
        reply.addProperty("absent", absent);
        return reply;
    }

    private JsonObject cancelLeave(int leaveId) {
        JsonObject leave = find(seed.getAsJsonArray("leaves"), "id", leaveId);
        if (leave == null)
            return fail("Leave not found");
        String status = str(leave, "status");
        if (!leave.get("cancellable").getAsBoolean() || status.equals("Cancelled") || status.equals("Rejected"))
            return fail("This leave can not be cancelled");
        leave.addProperty("status", "Cancelled");
        return ok("message", "Leave cancelled");
    }

    /**
     * Files the replies link to: images (a solid colour picked from the name) and the PDFs named
     * by circulars.
     */
    private Reply file(String path) {
        if (path.startsWith("files/img/") && path.endsWith(".png"))
            return new Reply(200, "image/png", png(path.hashCode() & 0xffffff | 0x404040));
        for (JsonElement c : seed.getAsJsonArray("circulars"))
            if ((host + "/" + path).equals(str(c, "file_path")))
                return new Reply(200, "application/pdf", pdf(str(c, "subject"), str(c, "circular_date"), str(c, "description")));
        return json(404, fail("Not found"));
    }

    private static JsonObject find(JsonArray items, String key, int id) {
        for (JsonElement e : items)
            if (e.getAsJsonObject().get(key).getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static LocalDateTime time(JsonObject object, String key) {
        return LocalDateTime.parse(str(object, key), DATE_TIME);
    }

    private String token(int bytes) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < bytes; i++)
            key.append(String.format("%02x", random.nextInt(256)));
        return key.toString();
    }

    private static JsonObject answer(boolean status, String key, Object value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", false);
        reply.addProperty("status", status);
        if (key != null)
            reply.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(value.toString()));
        return reply;
    }

    private static JsonObject ok() {
        return answer(true, null, null);
    }

    private static JsonObject ok(String key, Object value) {
        return answer(true, key, value);
    }

    private static JsonObject fail(String message) {
        JsonObject reply = answer(false, "message", message);
        reply.addProperty("error", true);
        return reply;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return params;
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int code, String body) {
        return new Reply(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Fee Payment</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A one-page PDF with a line of Helvetica text for each argument.
     */
    private static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
        for (String line : lines)
            text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * A 64x64 PNG of one colour.
     */
    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            for (int y = 0; y < 64; y++) {
                deflater.write(0);
                for (int x = 0; x < 64; x++)
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }
}
