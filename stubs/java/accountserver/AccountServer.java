/*
 * Each request is handled in the same way. The query string and the form body are merged, so a
 * body value replaces a query value with the same key. The full URL is then logged, and the
 * request is answered while holding this object's own lock, which means a caller holding that
 * lock, as the tests do, holds back every answer. Requests go to the purchase handler by path, or
 * otherwise by the parameter c; each handler reads or changes the shared accounts, questions and
 * orders, and a JSONException becomes errorcode 500.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's account and payment server (a sign-in server, not rebuilt here): a small
 * HTTP server on 127.0.0.1:80, and HTTPS on 443, that answers the SDK's GET and POST requests from
 * accounts, sessions, codes, questions and orders kept in memory. It does not check request
 * signatures. The SDK's hosts are pointed at this machine by the hosts file the test JVM is given.
 */
public class AccountServer {

    /** One user account as the server keeps it. Bound states use the SDK's codes: "2" bound, "1" not. */
    public static class Account {
        public String name;
        public String password;
        public String session;
        public String uin;
        public String phone;
        public String email;
        public double balance;
        public String pendingPhone;
        public String phoneCode;
        public String pendingEmail;
        public String emailCode;
    }

    /** A question put to customer service. Status: 1 awaiting reply, 2 replied, 3 closed, 4 deleted. */
    public static class Question {
        public String id;
        public String user;
        public String typeId;
        public String title;
        public String note;
        public String status = "1";
        public String created;
        public final Map<String, String> form = new HashMap<String, String>();
        public final List<String[]> replies = new ArrayList<String[]>();
    }

    /** An order the SDK asked for; paid once the account payment took it from the balance. */
    public static class Order {
        public String orderNo;
        public String user;
        public String money;
        public String tn;
        public boolean paid;
        public final Map<String, String> params = new HashMap<String, String>();
    }

    /** While set, each request is answered with HTTP 503, as by a server that is down. */
    public volatile boolean down;
    /** Balance each new account starts with. */
    public double newAccountBalance;
    /** Game info handed out for c=game; an empty value means the game has no such page. */
    public String homeUrl = "http://sdk.gamepay.example/home";
    public String bbs = "http://sdk.gamepay.example/bbs";

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final List<Question> questions = new ArrayList<Question>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final String[][] feedbackTypes = { { "1", "账号问题" }, { "2", "充值问题" }, { "3", "游戏问题" } };
    private final List<String> requestUris = new ArrayList<String>();
    private final Random random = new Random();
    private int nextUin = 10001;
    private HttpServer server;
    private HttpsServer tlsServer;

    public AccountServer(double newAccountBalance) {
        this.newAccountBalance = newAccountBalance;
    }

    public synchronized AccountServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        return this;
    }

    /** TLS with the key in the store the test JVM trusts (javax.net.ssl.trustStore). */
    private static SSLContext tlsContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tlsServer.stop(0);
            server = null;
        }
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    public synchronized List<Question> questions() {
        return new ArrayList<Question>(questions);
    }

    public synchronized void addQuestion(Question question) {
        questions.add(question);
    }

    /** The requests' URLs, query included, in the order they came. */
    public synchronized List<String> requestUris() {
        return new ArrayList<String>(requestUris);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders.values());
    }

    public synchronized Account createAccount(String name, String password) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.uin = String.valueOf(nextUin++);
        account.balance = newAccountBalance;
        accounts.put(name, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII)));
            synchronized (this) {
                requestUris.add((exchange instanceof HttpsExchange ? "https://" : "http://")
                        + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
                if (down) {
                    body = null;
                } else if (exchange.getRequestURI().getPath().endsWith("/payment/bank/purchase.php")) {
                    body = purchase(q).toString();
                } else {
                    body = answer(q).toString();
                }
            }
        } catch (JSONException e) {
            body = "{\"status\":\"1\",\"errorcode\":\"500\"}";
        }
        if (body == null) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private JSONObject answer(Map<String, String> q) throws JSONException {
        String c = String.valueOf(q.get("c"));
        switch (c) {
        case "game":
            return new JSONObject().put("gameinfo", new JSONObject().put("AppId", String.valueOf(q.get("AppId")))
                    .put("name", "游戏").put("homeurl", homeUrl).put("bbs", bbs));
        case "login":
            return login(q);
        case "regist":
            return regist(q);
        case "member":
            return member(q);
        case "feedback":
            return feedback(q);
        case "order":
            return order(q);
        case "payment":
            return payment(q);
        default:
            return fail("400");
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "0");
    }

    private static JSONObject fail(String errorCode) throws JSONException {
        return new JSONObject().put("status", "1").put("errorcode", errorCode);
    }

    /** The account whose name and session the request carries, or null. */
    private Account session(Map<String, String> q) {
        Account account = accounts.get(q.get("u"));
        if (account == null || account.session == null || !account.session.equals(q.get("s"))) {
            return null;
        }
        return account;
    }

    private static JSONObject accountState(Account account) throws JSONException {
        return ok().put("sessionid", account.session).put("uin", account.uin)
                .put("email_status", account.email != null ? "2" : "1")
                .put("tel_status", account.phone != null ? "2" : "1");
    }

    private JSONObject login(Map<String, String> q) throws JSONException {
        String t = String.valueOf(q.get("t"));
        if ("1".equals(t)) {
            Account account = accounts.get(q.get("u"));
            if (account == null || !account.password.equals(q.get("p"))) {
                return fail("101");
            }
            account.session = UUID.randomUUID().toString().replace("-", "");
            return accountState(account);
        }
        Account account = session(q);
        if (account == null) {
            return fail("103");
        }
        if ("2".equals(t)) {
            return accountState(account).put("money", String.format("%.2f", account.balance));
        }
        if ("4".equals(t)) {
            if (!account.password.equals(q.get("op"))) {
                return fail("105");
            }
            account.password = q.get("np");
            return ok();
        }
        return fail("400");
    }

    private JSONObject regist(Map<String, String> q) throws JSONException {
        if ("1".equals(q.get("mt"))) {
            String name;
            do {
                name = "xy" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(name));
            return ok().put("loginname", name);
        }
        String name = q.get("u");
        String password = q.get("p");
        if (name == null || password == null) {
            return fail("400");
        }
        if (accounts.containsKey(name)) {
            return fail("102");
        }
        Account account = createAccount(name, password);
        account.session = UUID.randomUUID().toString().replace("-", "");
        return ok().put("sessionid", account.session).put("uin", account.uin)
                .put("email_status", "1").put("tel_status", "1");
    }

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private JSONObject member(Map<String, String> q) throws JSONException {
        String t = String.valueOf(q.get("t"));
        if ("5".equals(t) || "6".equals(t)) {
            Account account = accounts.get(q.get("u"));
            String given = "5".equals(t) ? q.get("e") : q.get("p");
            String bound = account == null ? null : "5".equals(t) ? account.email : account.phone;
            return bound != null && bound.equals(given) ? ok() : fail("106");
        }
        Account account = session(q);
        if (account == null) {
            return fail("103");
        }
        switch (t) {
        case "1":
            account.pendingEmail = q.get("e");
            account.emailCode = newCode();
            return ok().put("code", account.emailCode).put("email", account.pendingEmail);
        case "2":
            if (account.emailCode == null || !account.emailCode.equals(q.get("code"))) {
                return fail("104");
            }
            account.email = account.pendingEmail;
            account.emailCode = null;
            return ok();
        case "3":
            account.pendingPhone = q.get("p");
            account.phoneCode = newCode();
            return ok().put("code", account.phoneCode).put("tel", account.pendingPhone);
        case "4":
            if (account.phoneCode == null || !account.phoneCode.equals(q.get("code"))) {
                return fail("104");
            }
            account.phone = account.pendingPhone;
            account.phoneCode = null;
            return ok();
        case "7":
            account.email = null;
            return ok();
        case "8":
            account.phone = null;
            return ok();
        default:
            return fail("400");
        }
    }

    private Question question(String id, Account account) {
        for (Question question : questions) {
            if (question.id.equals(id) && question.user.equals(account.name)) {
                return question;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private JSONObject feedback(Map<String, String> q) throws JSONException {
        String t = String.valueOf(q.get("t"));
        if ("1".equals(t)) {
            JSONArray data = new JSONArray();
            for (String[] type : feedbackTypes) {
                data.put(new JSONObject().put("comment_type_id", type[0]).put("name", type[1]));
            }
            return new JSONObject().put("data", data);
        }
        Account account = session(q);
        if (account == null) {
            return fail("103");
        }
        if ("2".equals(t)) {
            Question question = new Question();
            question.id = String.valueOf(questions.size() + 1);
            question.user = account.name;
            question.typeId = q.get("comment_type_id");
            question.title = q.get("title");
            question.note = q.get("nt");
            question.created = now();
            for (String key : new String[] { "ra", "rn", "server", "qq", "tel" }) {
                question.form.put(key, q.get(key));
            }
            questions.add(question);
            return ok();
        }
        if ("3".equals(t)) {
            int size = Integer.parseInt(q.get("ps"));
            int skip = (Integer.parseInt(q.get("pn")) - 1) * size;
            JSONArray data = new JSONArray();
            for (Question question : questions) {
                if (question.user.equals(account.name) && !"4".equals(question.status)
                        && skip-- <= 0 && data.length() < size) {
                    data.put(new JSONObject().put("comment_id", question.id).put("title", question.title)
                            .put("note", question.note).put("status", question.status)
                            .put("created", question.created));
                }
            }
            return new JSONObject().put("data", data);
        }
        Question question = question(String.valueOf(q.get("cid")), account);
        if (question == null) {
            return fail("107");
        }
        switch (t) {
        case "4":
            JSONArray redata = new JSONArray();
            for (String[] reply : question.replies) {
                redata.put(new JSONObject().put("note", reply[0]).put("types", reply[1]).put("created", reply[2]));
            }
            return new JSONObject().put("data", new JSONObject().put("comment_id", question.id)
                    .put("title", question.title).put("note", question.note).put("status", question.status)
                    .put("created", question.created)).put("redata", redata);
        case "5":
            question.replies.add(new String[] { q.get("rec"), "1", now() });
            question.status = "1";
            return ok();
        case "6":
            question.status = "3";
            return ok();
        default:
            return fail("400");
        }
    }

    /** Customer service answers a question (status 2, replied); the replier type is "2". */
    public synchronized void reply(String questionId, String note) {
        for (Question question : questions) {
            if (question.id.equals(questionId)) {
                question.replies.add(new String[] { note, "2", now() });
                question.status = "2";
            }
        }
    }

    private JSONObject order(Map<String, String> q) throws JSONException {
        Account account = session(q);
        if (account == null) {
            return fail("103");
        }
        Order order = new Order();
        order.orderNo = "XY" + System.currentTimeMillis() + (orders.size() + 1);
        order.user = account.name;
        order.money = q.get("om");
        order.params.putAll(q);
        orders.put(order.orderNo, order);
        return ok().put("data", new JSONObject().put("order_no", order.orderNo));
    }

    private JSONObject payment(Map<String, String> q) throws JSONException {
        Account account = session(q);
        Order order = orders.get(q.get("o"));
        if (account == null || order == null || !order.user.equals(account.name) || order.paid) {
            return fail("108");
        }
        double money = Double.parseDouble(order.money);
        if (account.balance < money) {
            return fail("109");
        }
        account.balance -= money;
        order.paid = true;
        return ok();
    }

    private JSONObject purchase(Map<String, String> q) throws JSONException {
        Order order = orders.get(q.get("order_no"));
        if (order == null) {
            return new JSONObject().put("tn", "");
        }
        order.tn = String.valueOf(System.currentTimeMillis()) + newCode();
        return new JSONObject().put("tn", order.tn);
    }
}
