import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (JDK only). One HTTP server on 127.0.0.1 per host the app calls:
 *   new       UserFunction.request            (https://new.quizapp.example/)  property fire114.api.new
 *   www       UserFunction.request2, request3 (https://www.quizapp.example/)  property fire114.api.www
 *   articles  DnArticleActivity.request       (https://www.articles.example/) property fire114.api.articles
 * The app uses the property, when set, as the host's base URL.
 * Alone, from the project root: java stubs/api/ApiStandIn.java [newPort wwwPort articlesPort] (default: free ports);
 * it prints the properties to pass. From tests: ApiStandIn.start() (once per JVM, free ports, sets the properties).
 *
 * Answers: data files under stubs/api/data (property fire114.api.data), holding the body as the server sends it:
 * a JSON object or array, a quoted string ("ok") where the app reads Call<String>, a number for Call<Integer>.
 *   data/HOST/PATH.json        answers PATH on HOST, e.g. data/new/index/getOpenAdver.json; the bare path "/" is "root".
 *   data/HOST/PATH/CONDS.json  answers PATH when its conditions hold on the request's parameters (query, form and
 *                              multipart text parts): CONDS is "name" (sent) or "name=value", joined by "&", e.g.
 *                              data/new/root/commentid&userid.json, data/new/mobile/user.php/action=androidregister.json.
 *                              Of those that hold, the one with most conditions (then first by name) wins over PATH.json.
 *   no file: a POST gets {"status":0,"code":0,"msg":"0"} (success for ResCommon callers), anything else a 404.
 *   Writes read as Call<String> need their own file with the text their caller checks, e.g. "0", "ok" or "success".
 * Sample ids shared by lists and details: users 10001 (the signed-in user) to 10004, news 80417 87056 (and the app's
 * fixed links), questions 52001-52003, documents 310xx, document groups 601-607, dynamics 7001 7002, posts 41001-41003,
 * servicers/companies 9001-9004, dispatches 2101-2103.
 * Request log (property fire114.api.log, default target/api-requests.log), one line per request:
 *   METHOD HOST PATH [name=value&...] [parts=NAME,...]  (multipart: text parts as parameters, names of file parts)
 */
public class ApiStandIn {

    static final String[] HOSTS = {"new", "www", "articles"};
    static final File DATA = new File(System.getProperty("fire114.api.data", "stubs/api/data"));
    static final File LOG = new File(System.getProperty("fire114.api.log", "target/api-requests.log")).getAbsoluteFile();
    static final String WRITE_SUCCESS = "{\"status\":0,\"code\":0,\"msg\":\"0\"}";

    public static void main(String[] args) throws IOException {
        clearLog();
        for (int i = 0; i < HOSTS.length; i++) {
            System.out.println("-Dfire114.api." + HOSTS[i] + "=" + serve(HOSTS[i], args.length > i ? Integer.parseInt(args[i]) : 0));
        }
        System.out.println("request log: " + LOG);
    }

    /** Starts the servers once per JVM on daemon threads and sets fire114.api.HOST and fire114.api.log. */
    public static synchronized void start() throws Exception {
        System.setProperty("fire114.api.log", LOG.getPath());
        if (System.getProperty("fire114.api.new") != null) {
            return;
        }
        clearLog();
        Thread starter = new Thread(() -> {
            for (String host : HOSTS) {
                System.setProperty("fire114.api." + host, serve(host, 0));
            }
        });
        starter.setDaemon(true); // the servers' threads inherit it, so they never keep the JVM alive
        starter.start();
        starter.join();
        if (System.getProperty("fire114.api." + HOSTS[HOSTS.length - 1]) == null) {
            throw new IllegalStateException("the stand-in's servers did not start");
        }
    }

    static void clearLog() throws IOException {
        LOG.getParentFile().mkdirs();
        new FileOutputStream(LOG).close();
    }

    static String serve(String host, int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", exchange -> answer(host, exchange));
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void answer(String host, HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
            List<String[]> params = new ArrayList<>();
            List<String> parts = new ArrayList<>();
            addParams(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                addParams(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/")) {
                addParts(new String(body, StandardCharsets.ISO_8859_1), type, params, parts);
            }
            log(method, host, path, params, parts);
            File file = find(host, path, params);
            int status = 200;
            byte[] out = WRITE_SUCCESS.getBytes(StandardCharsets.UTF_8);
            if (file != null) {
                out = Files.readAllBytes(file.toPath());
            } else if (!method.equals("POST")) {
                System.err.println("ApiStandIn: no data file for " + method + " " + host + " " + path);
                status = 404;
                out = "{\"status\":404,\"msg\":\"no data file\"}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            exchange.close();
        }
    }

    /** The variant of PATH whose conditions all hold (most conditions first), else PATH.json, else null. */
    static File find(String host, String path, List<String[]> params) {
        String name = path.equals("/") ? "/root" : path.replaceAll("/+$", "");
        File[] variants = new File(DATA, host + name).listFiles((dir, file) -> file.endsWith(".json"));
        File best = null;
        int most = 0;
        if (variants != null) {
            Arrays.sort(variants);
            for (File variant : variants) {
                String[] conditions = variant.getName().substring(0, variant.getName().length() - 5).split("&");
                if (conditions.length > most && Arrays.stream(conditions).allMatch(condition -> holds(condition, params))) {
                    best = variant;
                    most = conditions.length;
                }
            }
        }
        File plain = new File(DATA, host + name + ".json");
        return best != null ? best : plain.isFile() ? plain : null;
    }

    static boolean holds(String condition, List<String[]> params) {
        String[] nameValue = condition.split("=", 2);
        return params.stream().anyMatch(p -> p[0].equals(nameValue[0]) && (nameValue.length == 1 || p[1].equals(nameValue[1])));
    }

    static void addParams(String encoded, List<String[]> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.add(new String[]{URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : ""});
        }
    }

    /** Multipart body read as ISO-8859-1: file parts give their names, text parts become parameters. */
    static void addParts(String body, String type, List<String[]> params, List<String> parts) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"");
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            Matcher partName = name.matcher(headers);
            if (!partName.find()) {
                continue;
            }
            if (fileName.matcher(headers).find()) {
                parts.add(partName.group(1));
            } else {
                String value = new String(part.substring(split + 4).replaceAll("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                boolean json = headers.contains("application/json") && value.matches("(?s)\".*\"");
                params.add(new String[]{partName.group(1), json ? unquote(value) : value});
            }
        }
    }

    /** A String part as Retrofit's Gson converter sends it (a quoted, escaped JSON string), as plain text. */
    static String unquote(String json) {
        Matcher escape = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(json.substring(1, json.length() - 1));
        StringBuffer text = new StringBuffer();
        while (escape.find()) {
            String e = escape.group(1);
            String c = e.length() > 1 ? String.valueOf((char) Integer.parseInt(e.substring(1), 16)) : e.equals("n") ? "\n" : e.equals("r") ? "\r" : e.equals("t") ? "\t" : e;
            escape.appendReplacement(text, Matcher.quoteReplacement(c));
        }
        return escape.appendTail(text).toString();
    }

    static synchronized void log(String method, String host, String path, List<String[]> params, List<String> parts) throws IOException {
        StringBuilder line = new StringBuilder(method + " " + host + " " + path);
        for (int i = 0; i < params.size(); i++) {
            line.append(i == 0 ? " " : "&").append(params.get(i)[0]).append('=').append(params.get(i)[1]);
        }
        if (!parts.isEmpty()) {
            line.append(" parts=").append(String.join(",", parts));
        }
        try (OutputStream out = new FileOutputStream(LOG, true)) {
            out.write((line.toString().replace("\r", "\\r").replace("\n", "\\n") + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
