/*
 * Stand-in for the school's REST server, which can't be had here. It serves
 * restapi.php?request=NAME on a loopback port, working on the records of seed.json beside it:
 * every answer is HTTP 200 with a JSON code (200 or 404) and message, everything else is computed
 * from the records, and changes last for the server's life.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestApiServer {

    private static final String[] PROFILE_FIELDS = {"firstname1", "lastname1", "mobile1", "email1", "mobile2", "email2", "homephone"};

    private final JsonObject db = new JsonObject();
    private final HttpServer http;

    public RestApiServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/restapi.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/restapi.php?request=";
    }

    /** Puts every record back as seed.json has it. */
    public void reset() throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(RestApiServer.class.getResourceAsStream("seed.json"), "UTF-8")).getAsJsonObject();
        synchronized (db) {
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                db.add(table.getKey(), table.getValue());
            }
        }
    }

    /** The live records of one kind, as the services keep them. */
    public JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private void respond(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = form(query == null ? "" : query).get("request");
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = type != null && type.startsWith("application/x-www-form-urlencoded") ? form(body) : new HashMap<String, String>();
        JsonObject answer;
        synchronized (db) {
            answer = answer(name == null ? "" : name, fields);
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    JsonObject answer(String name, Map<String, String> f) {
        switch (name) {
            case "login": {
                JsonObject user = find("users", "email1", get(f, "email"));
                if (user == null || !str(user, "password").equals(get(f, "password"))) {
                    return reply(404, "Invalid email or password");
                }
                return withProfile(reply(200, "Login successful"), user);
            }
            case "forgotpass":
                if (find("users", "email1", get(f, "email")) == null) {
                    return reply(404, "No account is registered with this email");
                }
                return reply(200, "A link to reset your password has been sent to " + get(f, "email"));
            case "changepassword": {
                JsonObject user = find("users", "pid", get(f, "userid"));
                if (user == null) {
                    return reply(404, "User not found");
                } else if (!str(user, "password").equals(get(f, "oldpassword"))) {
                    return reply(404, "Old password is incorrect");
                } else if (get(f, "newpassword").isEmpty() || !get(f, "newpassword").equals(get(f, "confirmpassword"))) {
                    return reply(404, "New password and confirm password do not match");
                }
                user.addProperty("password", get(f, "newpassword"));
                return reply(200, "Password changed successfully");
            }
            case "profile": {
                JsonObject user = find("users", "pid", get(f, "userid"));
                if (user == null) {
                    return reply(404, "User not found");
                }
                for (String field : PROFILE_FIELDS) {
                    user.addProperty(field, get(f, field));
                }
                return withProfile(reply(200, "Profile updated successfully"), user);
            }
            case "childscore": {
                if (find("users", "pid", get(f, "pid")) == null) {
                    return reply(404, "Parent not found");
                }
                JsonArray result = new JsonArray();
                for (JsonObject student : where("students", "pid", get(f, "pid"))) {
                    JsonObject item = student.deepCopy();
                    item.add("course", courses(str(student, "student_id")));
                    result.add(item);
                }
                JsonObject out = reply(200, result.size() > 0 ? "Children found" : "No children found");
                out.add("result", result);
                return out;
            }
            case "coursewise":
                return coursewise(get(f, "sid"), get(f, "cid"));
            case "challenges":
                return challenges(get(f, "sid"), get(f, "cid"));
            case "quiz":
                return quiz(get(f, "sid"), get(f, "cid"));
            case "instructorfeedback": {
                String sid = get(f, "sid");
                String cid = get(f, "cid");
                if (enrolment(sid, cid) == null) {
                    return reply(404, "This child is not enrolled in that course");
                }
                int rating;
                try {
                    rating = Math.round(Float.parseFloat(get(f, "rattingvalue")));
                } catch (NumberFormatException e) {
                    return reply(404, "Please give a rating");
                }
                JsonObject record = instructorFeedback(sid, cid);
                if (record == null) {
                    record = new JsonObject();
                    record.addProperty("student_id", sid);
                    record.addProperty("course_id", cid);
                    table("instructor_feedback").add(record);
                }
                record.addProperty("rating_value", String.valueOf(rating));
                record.addProperty("feedback_value", get(f, "feedback_value"));
                return reply(200, "Thank you, your feedback has been saved");
            }
            case "feedback":
                return store("feedback", f, "Thank you for your feedback", "email", "Star", "feedback");
            case "contactus":
                return store("contactus", f, "Thank you, we will get back to you soon", "email", "subject", "message");
            case "token":
                if (find("users", "pid", get(f, "userid")) == null) {
                    return reply(404, "User not found");
                }
                return store("tokens", f, "Token saved", "token", "userid");
            case "notification": {
                if (find("users", "pid", get(f, "pid")) == null) {
                    return reply(404, "Parent not found");
                }
                List<String> batches = new ArrayList<String>();
                for (JsonObject student : where("students", "pid", get(f, "pid"))) {
                    for (JsonObject e : where("enrolments", "student_id", str(student, "student_id"))) {
                        batches.add(str(e, "batch_id"));
                    }
                }
                JsonArray result = new JsonArray();
                for (JsonElement note : table("notifications")) {
                    if (batches.contains(str(note.getAsJsonObject(), "batch_id"))) {
                        result.add(note.deepCopy());
                    }
                }
                JsonObject out = reply(200, result.size() > 0 ? "Notifications found" : "No notifications");
                out.add("result", result);
                return out;
            }
            default:
                return reply(404, "Unknown request: " + name);
        }
    }

    private JsonObject coursewise(String sid, String cid) {
        JsonObject out = courseReply(sid, cid);
        if (out.get("code").getAsInt() != 200) {
            return out;
        }
        int total = 0, completed = 0, mechanicsDone = 0, mechanicsLeft = 0, codeDone = 0, codeLeft = 0;
        for (JsonObject challenge : where("challenges", "course_level_id", cid)) {
            boolean done = isCompleted(sid, challenge);
            boolean mechanics = str(challenge, "challenge_category").equalsIgnoreCase("mechanics");
            total++;
            if (done) {
                completed++;
            }
            if (mechanics && done) {
                mechanicsDone++;
            } else if (mechanics) {
                mechanicsLeft++;
            } else if (done) {
                codeDone++;
            } else {
                codeLeft++;
            }
        }
        int quizzes = 0, passed = 0, failed = 0;
        for (JsonObject quiz : where("quizzes", "course_level_id", cid)) {
            quizzes++;
            String state = quizState(sid, quiz);
            if (state.equals("Completedquiz")) {
                passed++;
            } else if (state.equals("NotCompletedquiz")) {
                failed++;
            }
        }
        out.add("student", find("students", "student_id", sid).deepCopy());
        out.addProperty("totalchallenges", total);
        out.addProperty("completedchallenges", completed);
        out.addProperty("machanicscompleted", mechanicsDone);
        out.addProperty("machanicsnotcompleted", mechanicsLeft);
        out.addProperty("codecompleted", codeDone);
        out.addProperty("codenotcompleted", codeLeft);
        out.addProperty("totalquiz", quizzes);
        out.addProperty("complatequiz", passed);
        out.addProperty("notcomplatequiz", failed);
        return out;
    }

    private JsonObject challenges(String sid, String cid) {
        JsonObject out = courseReply(sid, cid);
        if (out.get("code").getAsInt() != 200) {
            return out;
        }
        JsonArray completed = new JsonArray();
        JsonArray pending = new JsonArray();
        for (JsonObject challenge : where("challenges", "course_level_id", cid)) {
            JsonObject item = challenge.deepCopy();
            JsonObject result = challengeResult(sid, challenge);
            item.addProperty("challenge_score", result == null ? "" : str(result, "challenge_score"));
            item.addProperty("timestamp", result == null ? "" : str(result, "timestamp"));
            (isCompleted(sid, challenge) ? completed : pending).add(item);
        }
        out.add("Completed", completed);
        out.add("Pending", pending);
        return out;
    }

    private JsonObject quiz(String sid, String cid) {
        JsonObject out = courseReply(sid, cid);
        if (out.get("code").getAsInt() != 200) {
            return out;
        }
        out.add("Completedquiz", new JsonArray());
        out.add("NotCompletedquiz", new JsonArray());
        out.add("Pendingquiz", new JsonArray());
        JsonObject student = find("students", "student_id", sid);
        for (JsonObject quiz : where("quizzes", "course_level_id", cid)) {
            JsonObject item = quiz.deepCopy();
            JsonObject attempt = bestAttempt(sid, quiz);
            if (attempt != null) {
                for (Map.Entry<String, JsonElement> field : attempt.entrySet()) {
                    item.add(field.getKey(), field.getValue().deepCopy());
                }
                item.addProperty("ent_stud_name", str(student, "first_name") + " " + str(student, "last_name"));
            }
            out.getAsJsonArray(quizState(sid, quiz)).add(item);
        }
        return out;
    }

    /** The parts that coursewise, challenges and quiz share: the child's courses and feedback. */
    private JsonObject courseReply(String sid, String cid) {
        if (enrolment(sid, cid) == null) {
            return reply(404, "This child is not enrolled in that course");
        }
        JsonObject out = reply(200, "Course details found");
        out.add("course", courses(sid));
        JsonObject record = instructorFeedback(sid, cid);
        out.addProperty("rating_value", record == null ? "" : str(record, "rating_value"));
        out.addProperty("feedback_value", record == null ? "" : str(record, "feedback_value"));
        out.addProperty("feedback_title", "Your feedback for " + str(find("courses", "course_id", cid), "instructor"));
        return out;
    }

    private JsonArray courses(String sid) {
        JsonArray list = new JsonArray();
        for (JsonObject e : where("enrolments", "student_id", sid)) {
            JsonObject course = find("courses", "course_id", str(e, "course_id"));
            JsonObject item = new JsonObject();
            item.addProperty("course_name", str(course, "course_name"));
            item.addProperty("course_id", str(e, "course_id"));
            item.addProperty("batch_id", str(e, "batch_id"));
            item.addProperty("start_dt", str(e, "start_dt"));
            item.addProperty("end_dt", str(e, "end_dt"));
            item.addProperty("level_name", str(course, "level_name"));
            item.addProperty("course_status", str(e, "course_status"));
            list.add(item);
        }
        return list;
    }

    private JsonObject enrolment(String sid, String cid) {
        return studentRow("enrolments", sid, "course_id", cid);
    }

    private JsonObject instructorFeedback(String sid, String cid) {
        return studentRow("instructor_feedback", sid, "course_id", cid);
    }

    private JsonObject challengeResult(String sid, JsonObject challenge) {
        return studentRow("challenge_results", sid, "challenge_id", str(challenge, "challenge_id"));
    }

    /** The first record of a child whose key holds the value. */
    private JsonObject studentRow(String table, String sid, String key, String value) {
        for (JsonObject row : where(table, "student_id", sid)) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private boolean isCompleted(String sid, JsonObject challenge) {
        JsonObject result = challengeResult(sid, challenge);
        return result != null && str(result, "status").equals("completed");
    }

    private JsonObject bestAttempt(String sid, JsonObject quiz) {
        JsonObject best = null;
        for (JsonObject attempt : where("quiz_attempts", "student_id", sid)) {
            if (str(attempt, "quiz_id").equals(str(quiz, "quiz_id"))
                    && (best == null || Float.parseFloat(str(attempt, "score")) > Float.parseFloat(str(best, "score")))) {
                best = attempt;
            }
        }
        return best;
    }

    /** The name of the list a quiz falls in: passed, tried below pass_score, or not tried. */
    private String quizState(String sid, JsonObject quiz) {
        JsonObject attempt = bestAttempt(sid, quiz);
        if (attempt == null) {
            return "Pendingquiz";
        }
        return Float.parseFloat(str(attempt, "score")) >= Float.parseFloat(str(quiz, "pass_score")) ? "Completedquiz" : "NotCompletedquiz";
    }

    private JsonObject store(String table, Map<String, String> f, String message, String... fields) {
        JsonObject record = new JsonObject();
        for (String field : fields) {
            record.addProperty(field, get(f, field));
        }
        table(table).add(record);
        return reply(200, message);
    }

    private static JsonObject withProfile(JsonObject out, JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        JsonArray list = new JsonArray();
        list.add(profile);
        out.add("profiledetail", list);
        return out;
    }

    private static JsonObject reply(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement row : table(table)) {
            if (str(row.getAsJsonObject(), key).equals(value)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : "";
    }

    private static String get(Map<String, String> f, String key) {
        return f.containsKey(key) ? f.get(key) : "";
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
