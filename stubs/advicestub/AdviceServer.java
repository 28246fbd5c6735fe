/*
 * Stand-in for the advice server that DataBaseHandler talks to, which can't be had here: a small
 * HTTP server on a loopback port that answers the calls of shared/server-api.md. It keeps users,
 * sessions, questions, answers, ratings, comments, reset requests and pro flags in memory, checks
 * each signed-in call's session and userKey, and refuses requests from app versions older than
 * its current one.
 */
package advicestub;

import com.ralvilor.dearappviceandroidproject.DataBaseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceServer {

    static class User {
        int id, gender, birthday, dateCreated, lastLogin;
        String name, email, key;
        boolean pro;
    }

    static class Question {
        int id, category, genderRequested, minAge, maxAge, dateCreated, lastUpdated;
        String body;
        User user;
        List<Answer> answers = new ArrayList<Answer>();
    }

    static class Answer {
        int id, dateCreated, rating;
        String body;
        User user;
        List<Post> threads = new ArrayList<Post>();
    }

    // a rating, a comment (thread) or a password reset request
    static class Post {
        int id, value, dateCreated;
        String body;
        User user;
    }

    private final HttpServer http;
    private volatile String currentVersion = DataBaseHandler.SOFTWARE_VERSION;
    private int nextId = 1;
    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final List<Question> questions = new ArrayList<Question>();
    private final Map<Integer, Answer> answers = new HashMap<Integer, Answer>();
    private final List<Post> ratings = new ArrayList<Post>();
    private final List<Post> resetRequests = new ArrayList<Post>();

    private AdviceServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with no data on the given loopback port (0 picks a free one). */
    public static AdviceServer start(int port) throws IOException {
        return new AdviceServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The app version below which requests are refused. */
    public void setCurrentVersion(String version) {
        currentVersion = version;
    }

    public synchronized int resetRequestCount(String email) {
        int n = 0;
        for (Post p : resetRequests)
            if (p.body.equals(email))
                n++;
        return n;
    }

    public synchronized boolean isPro(String email) {
        User u = byEmail(email);
        return u != null && u.pro;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            reply = answer(new JSONObject(read(exchange.getRequestBody())));
        } catch (JSONException e) {
            reply = refuse("Bad Request");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; )
            buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    synchronized JSONObject answer(JSONObject req) throws JSONException {
        if (older(req.optString("version", "0"), currentVersion))
            return refuse("Version Error");
        String type = req.optString("type");
        switch (type) {
            case "checkDisplayName":
                return byName(req.getString("displayName")) == null ? done() : refuse("Display Name Taken");
            case "checkEmail":
                return byEmail(req.getString("email")) == null ? done() : refuse("Email Taken");
            case "signup":
                return signup(req);
            case "login":
                return login(req);
            case "requestPasswordReset":
                return resetPassword(req.getString("email"));
            case "upgrade":
                User buyer = byEmail(req.getString("email"));
                if (buyer == null || !buyer.key.equals(req.getString("userKey")))
                    return refuse("Login Error");
                buyer.pro = true;
                return done();
        }
        User me = sessions.get(req.optString("session"));
        if (me == null || !me.key.equals(req.optString("userKey")))
            return refuse("Session Error");
        switch (type) {
            case "saveQuestion":
                return saveQuestion(me, req);
            case "addAnswer":
                return addAnswer(me, req);
            case "submitRating":
                return submitRating(me, req);
            case "submitThread":
                return submitThread(me, req);
            case "getTopTwentyForCategoryNotAnsweredByMe":
                return notAnsweredByMe(me, req.getInt("category"), req.getInt("age"));
            case "getTopTwentyFive":
                return topTwentyFive(me, req.getInt("category"));
            case "getAdviceGivenAndTaken":
                return givenAndTaken(me);
        }
        return refuse("Unknown Type");
    }

    // true when version a is older than version b, comparing dotted numbers
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q)
                return p < q;
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject signup(JSONObject req) throws JSONException {
        if (byName(req.getString("displayName")) != null)
            return refuse("Display Name Taken");
        if (byEmail(req.getString("email")) != null)
            return refuse("Email Taken");
        User u = new User();
        u.id = nextId++;
        u.name = req.getString("displayName");
        u.email = req.getString("email");
        u.key = req.getString("userKey");
        u.birthday = req.getInt("birthday");
        u.gender = req.getInt("gender");
        u.dateCreated = now();
        users.add(u);
        return session(u).put("id", u.id).put("date_created", u.dateCreated);
    }

    private JSONObject login(JSONObject req) throws JSONException {
        User u = byEmail(req.getString("email"));
        if (u == null || !u.key.equals(req.getString("userKey")))
            return refuse("Login Error");
        return session(u).put("id", u.id).put("email", u.email).put("gender", u.gender)
                .put("birthday", u.birthday).put("date_created", u.dateCreated);
    }

    private JSONObject session(User u) throws JSONException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, u);
        u.lastLogin = now();
        return done().put("session", session).put("last_login", u.lastLogin);
    }

    private JSONObject resetPassword(String email) throws JSONException {
        if (byEmail(email) == null)
            return refuse("Unknown Email");
        Post p = post(null, email, 0);
        resetRequests.add(p);
        return done().put("_id", p.id);
    }

    private JSONObject saveQuestion(User me, JSONObject req) throws JSONException {
        Question q = new Question();
        q.id = nextId++;
        q.user = me;
        q.body = req.getString("body");
        q.category = req.getInt("category");
        q.genderRequested = req.getInt("genderRequested");
        q.minAge = req.getInt("minAge");
        q.maxAge = req.getInt("maxAge");
        q.dateCreated = q.lastUpdated = now();
        questions.add(q);
        return done().put("question_id", q.id).put("date_created", q.dateCreated);
    }

    private JSONObject addAnswer(User me, JSONObject req) throws JSONException {
        Question q = question(req.getInt("questionID"));
        if (q == null)
            return refuse("Unknown Question");
        Answer a = new Answer();
        a.id = nextId++;
        a.user = me;
        a.body = req.getString("body");
        a.dateCreated = q.lastUpdated = now();
        q.answers.add(a);
        answers.put(a.id, a);
        return done().put("answer_id", a.id).put("date_created", a.dateCreated);
    }

    private JSONObject submitRating(User me, JSONObject req) throws JSONException {
        Answer a = answers.get(req.getInt("answerID"));
        int rating = req.getInt("rating");
        if (a == null || rating < 1 || rating > 5)
            return refuse("Bad Rating");
        Post r = post(me, req.optString("body"), rating);
        ratings.add(r);
        a.rating = rating;
        return done().put("_id", r.id).put("date_created", r.dateCreated);
    }

    private JSONObject submitThread(User me, JSONObject req) throws JSONException {
        Answer a = answers.get(req.getInt("answerID"));
        if (a == null)
            return refuse("Unknown Answer");
        Post c = post(me, req.getString("body"), 0);
        a.threads.add(c);
        return done().put("_id", c.id).put("date_created", c.dateCreated);
    }

    private JSONObject notAnsweredByMe(User me, int category, int age) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = questions.size() - 1; i >= 0 && out.length() < 20; i--) {
            Question q = questions.get(i);
            boolean answered = false;
            for (Answer a : q.answers)
                answered |= a.user == me;
            boolean gender = q.genderRequested == 2 || q.genderRequested == me.gender;
            if (q.category == category && q.user != me && !answered && gender && age >= q.minAge && age <= q.maxAge)
                out.put(question(q, me, false));
        }
        return done().put("total_questions", out.length()).put("questions", out);
    }

    private JSONObject topTwentyFive(User me, int category) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = questions.size() - 1; i >= 0 && out.length() < 25; i--)
            if (questions.get(i).category == category)
                out.put(question(questions.get(i), me, true));
        return done().put("total_questions", out.length()).put("questions", out);
    }

    private JSONObject givenAndTaken(User me) throws JSONException {
        JSONArray taken = new JSONArray(), given = new JSONArray();
        for (Question q : questions) {
            if (q.user == me)
                taken.put(question(q, me, true));
            for (Answer a : q.answers)
                if (a.user == me) {
                    given.put(question(q, me, true));
                    break;
                }
        }
        return done().put("total_questions", taken.length()).put("questions", taken)
                .put("total_answers", given.length()).put("answers", given);
    }

    private JSONObject question(Question q, User me, boolean withAnswers) throws JSONException {
        JSONObject o = new JSONObject().put("id", q.id).put("body", q.body).put("category", q.category)
                .put("date_created", q.dateCreated).put("last_updated", q.lastUpdated)
                .put("created_by_me", q.user == me ? 1 : 0).put("user", user(q.user));
        if (withAnswers) {
            JSONArray list = new JSONArray();
            for (Answer a : q.answers) {
                JSONArray threads = new JSONArray();
                for (Post c : a.threads)
                    threads.put(new JSONObject().put("id", c.id).put("body", c.body).put("date_created", c.dateCreated)
                            .put("created_by_me", c.user == me ? 1 : 0).put("user", user(c.user)));
                list.put(new JSONObject().put("id", a.id).put("body", a.body).put("date_created", a.dateCreated)
                        .put("created_by_me", a.user == me ? 1 : 0).put("rating", a.rating)
                        .put("user", user(a.user)).put("threads", threads));
            }
            o.put("answers", list);
        }
        return o;
    }

    private static JSONObject user(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("display_name", u.name).put("gender", u.gender)
                .put("birthday", u.birthday);
    }

    private Post post(User u, String body, int value) {
        Post p = new Post();
        p.id = nextId++;
        p.user = u;
        p.body = body;
        p.value = value;
        p.dateCreated = now();
        return p;
    }

    private Question question(int id) {
        for (Question q : questions)
            if (q.id == id)
                return q;
        return null;
    }

    private User byName(String name) {
        for (User u : users)
            if (u.name.equals(name))
                return u;
        return null;
    }

    private User byEmail(String email) {
        for (User u : users)
            if (u.email.equals(email))
                return u;
        return null;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static JSONObject done() throws JSONException {
        return new JSONObject().put("status", 1).put("error_code", "");
    }

    private static JSONObject refuse(String error) {
        try {
            return new JSONObject().put("status", 0).put("error_code", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
