package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the police information server, which can't be had: it answers the app's posts to
 * {@code <servicesURL>/<module>/<action>.action} from an embedded H2 database made from
 * schema.sql and filled from seed.sql. Each answer is an info.Info message. The actions and the
 * forms they take are listed in {@link Actions}. It also serves the pages and the app's package
 * that the app fetches by name (version.html, xxgg.html, cjwt.html, lkapp.apk).
 */
public class LkServer {

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final HttpServer http;
    private final Connection db;
    private final String path;
    private final Map<String, Action> actions = new HashMap<String, Action>();

    private LkServer(URI services) throws Exception {
        path = services.getPath();
        db = DriverManager.getConnection("jdbc:h2:mem:lk" + DATABASES.incrementAndGet() + ";MODE=Oracle");
        run("schema.sql");
        run("seed.sql");
        Actions.register(actions);
        http = HttpServer.create(new InetSocketAddress(services.getHost(), services.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh database at the address of the app's servicesURL. */
    public static LkServer start() throws Exception {
        return new LkServer(URI.create(setting("servicesURL")));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("server replacement at " + setting("servicesURL"));
    }

    public Connection db() {
        return db;
    }

    public void stop() throws Exception {
        http.stop(0);
        db.close();
    }

    static String setting(String key) throws Exception {
        Properties properties = new Properties();
        try (Reader in = resource("/assets/config.properties")) {
            properties.load(in);
        }
        return properties.getProperty(key);
    }

    private static Reader resource(String name) {
        InputStream in = LkServer.class.getResourceAsStream(name);
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** Runs the statements of a script beside this class, split at the ";" that end lines. */
    private void run(String script) throws Exception {
        String text;
        try (Scanner scanner = new Scanner(resource(script)).useDelimiter("\\A")) {
            text = scanner.hasNext() ? scanner.next() : "";
        }
        try (Statement statement = db.createStatement()) {
            for (String sql : text.split(";\\s*(\\r?\\n|$)")) {
                if (!sql.replaceAll("(?m)^\\s*--.*$", "").trim().isEmpty()) {
                    statement.execute(sql);
                }
            }
        }
    }

    private void handle(HttpExchange exchange) {
        byte[] answer;
        try {
            String name = exchange.getRequestURI().getPath();
            Action action = name.startsWith(path) ? actions.get(name.substring(path.length())) : null;
            Map<String, String> params = form(exchange.getRequestBody());
            synchronized (this) {
                byte[] file = action == null ? file(name.substring(name.lastIndexOf('/') + 1)) : null;
                answer = file != null ? file : action == null
                        ? Forms.error("没有此服务：" + name)
                        : action.answer(new Request(name.substring(path.length()), params, db));
            }
        } catch (Exception e) {
            answer = Forms.error(String.valueOf(e.getMessage()));
        }
        try {
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The files the app fetches by name: the pages beside this class (the version page names the
     * newest version in APP_VERSION), and lkapp.apk, the package the build makes; else null.
     */
    private byte[] file(String name) throws Exception {
        if (name.equals("lkapp.apk")) {
            Properties build = new Properties();
            try (InputStream in = LkServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
                build.load(in);
            }
            return Files.readAllBytes(Paths.get(build.getProperty("android_resource_apk")));
        }
        if (!name.endsWith(".html") || LkServer.class.getResource(name) == null) {
            return null;
        }
        try (Scanner scanner = new Scanner(resource(name)).useDelimiter("\\A");
             Statement statement = db.createStatement();
             ResultSet version = statement.executeQuery("SELECT MAX(VERSION) FROM APP_VERSION")) {
            version.next();
            return scanner.next().replace("${version}", version.getString(1)).getBytes(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> form(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, count);
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        if (text.startsWith("{")) {
            // a JSON body (the e-ID check service): its fields
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.put(field.getKey(), field.getValue().getAsString());
            }
            return params;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Answers one action. */
    interface Action {
        byte[] answer(Request request) throws Exception;
    }

    /** One post: its action path, its form fields and the database. */
    static final class Request {
        final String action;
        final Map<String, String> params;
        final Connection db;

        Request(String action, Map<String, String> params, Connection db) {
            this.action = action;
            this.params = params;
            this.db = db;
        }

        String get(String name) {
            return params.get(name);
        }
    }
}
