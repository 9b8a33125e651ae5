/*
 * Stand-in for the app's server (the string base_url), for runs and tests on this machine; it is
 * not the real server. It serves the site lists in stubs/data and the sample newspaper sites in
 * stubs/sites, and works out the open graph, hot trend, home and raw HTML replies from each request.
 * Run from the project folder: java stubs/server/stubserver/StubServer.java [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes every request through handle, which picks a reply by path prefix, builds this server's
 * own address from the Host header, and turns an IOException into 404, any RuntimeException (such
 * as a path with too few segments or bad Base64) into 400, and an empty body into 204 with no
 * content. Page addresses in request paths and in the raw HTML body arrive as URL-safe Base64 and
 * are undone by decode, and siteList writes them with encode in the same scheme, so both
 * directions must keep it. A fetched page that holds no rss, rdf, feed or urlset tag becomes an
 * RSS 2.0 channel from linksToRss, with one item per anchor: its href resolved against the page
 * address and its text with tags stripped. Files under sites are served only while the normalized
 * path stays inside stubs/sites.
 */
public class StubServer {
    static final String DIRECT_PREFIX = "https://news-api.example/api/Feeds/";
    static final Path STUBS = Path.of("stubs").toAbsolutePath();
    static final Pattern DIRECT = Pattern.compile("\\{direct:([^}]*)}");
    static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=[\"']([^\"'#]+)[\"'][^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        start(port);
        System.out.println("Stub server on http://localhost:" + port + "/");
    }

    /** Starts the server; when the port is taken already (a server that runs apart), that one serves. */
    public static void start(int port) throws IOException {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (BindException e) {
            System.out.println("Port " + port + " is in use; that server is used.");
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String[] parts = path.split("/");
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            if (path.startsWith("api/Site/Country/") && parts[3].matches("[A-Za-z]{2}")) {
                body = utf8(siteList(parts[3].toUpperCase(), base));
            } else if (path.startsWith("api/OpenGraph/")) {
                body = utf8(openGraph(decode(parts[2])));
            } else if (path.startsWith("api/HotTopic/Hotrend/Param/")) {
                body = utf8(quote(base + "api/HotTopic/Trends/" + parts[4] + "*?" + base + "api/HotTopic/Param/" + parts[4]));
            } else if (path.startsWith("api/home/")) {
                type = "application/xml; charset=utf-8";
                body = utf8(home(decode(parts[2]), parts[3]));
            } else if (path.equals("api/Feeds/ParserFeedFromRawHTML")) {
                type = "application/xml; charset=utf-8";
                body = utf8(parseRawHtml(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.startsWith("sites/") && STUBS.resolve(path).normalize().startsWith(STUBS.resolve("sites"))) {
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/xml";
                body = Files.readAllBytes(STUBS.resolve(path));
            } else {
                throw new FileNotFoundException(path);
            }
        } catch (IOException e) {
            status = 404;
            body = utf8("Not found: " + path);
        } catch (RuntimeException e) {
            status = 400;
            body = utf8("Bad request: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body.length == 0 ? 204 : status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The country's data file, with {base} set to this server and {direct:path} to a news-api address of that page. */
    static String siteList(String countryCode, String base) throws IOException {
        String json = Files.readString(STUBS.resolve("data/" + countryCode + ".json")).replace("{base}", base);
        Matcher matcher = DIRECT.matcher(json);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(DIRECT_PREFIX + encode(base + matcher.group(1))));
        }
        return matcher.appendTail(result).toString();
    }

    static String openGraph(String url) throws IOException {
        String html = fetch(url, "UTF-8");
        String icon = first(html, "<meta[^>]+property=[\"']og:image[\"'][^>]+content=[\"']([^\"']*)", "<link[^>]+rel=[\"'](?:shortcut )?icon[\"'][^>]+href=[\"']([^\"']*)");
        String description = first(html, "<meta[^>]+property=[\"']og:description[\"'][^>]+content=[\"']([^\"']*)", "<meta[^>]+name=[\"']description[\"'][^>]+content=[\"']([^\"']*)");
        return "{\"iconURL\":" + (icon.isEmpty() ? "null" : quote(new URL(new URL(url), icon).toString())) + ",\"description\":" + quote(description) + "}";
    }

    static String home(String url, String encoding) throws IOException {
        String text = fetch(url, encoding);
        String lower = text.toLowerCase();
        boolean feed = lower.contains("<rss") || lower.contains("<rdf") || lower.contains("<feed") || lower.contains("<urlset");
        return feed ? text : linksToRss(text, url);
    }

    /** The body is RawHTMLObject's JSON: urlEncryption (the feed address, encoded) and rawHTML (the page). */
    static String parseRawHtml(String json) throws IOException {
        String url = decode(jsonField(json, "urlEncryption"));
        if (url.startsWith(DIRECT_PREFIX)) {
            url = decode(url.substring(DIRECT_PREFIX.length()));
        }
        return linksToRss(jsonField(json, "rawHTML"), url);
    }

    static String linksToRss(String html, String pageUrl) throws IOException {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(xml(first(html, "<title>([^<]*)</title>"))).append("</title><link>").append(xml(pageUrl)).append("</link>\n");
        Matcher matcher = LINK.matcher(html);
        while (matcher.find()) {
            String title = matcher.group(2).replaceAll("<[^>]*>", "").trim();
            rss.append("<item><title>").append(xml(title)).append("</title><link>")
                    .append(xml(new URL(new URL(pageUrl), matcher.group(1).replace("&amp;", "&")).toString())).append("</link></item>\n");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    static String fetch(String url, String encoding) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), Charset.forName(encoding));
        } finally {
            connection.disconnect();
        }
    }

    /** The first group of the first pattern that matches, or empty. */
    static String first(String text, String... patterns) {
        for (String pattern : patterns) {
            Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text);
            if (matcher.find()) {
                return matcher.group(1).trim();
            }
        }
        return "";
    }

    /** The app's URL encoding (EncryptionString2): URL-safe Base64 of UTF-8 without padding. */
    static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String text) {
        return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
    }

    /** A string field of a flat JSON object, its escapes undone. */
    static String jsonField(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"", Pattern.DOTALL).matcher(json);
        if (!matcher.find()) {
            throw new IllegalArgumentException("no " + name);
        }
        String value = matcher.group(1);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '\\') {
                text.append(c);
                continue;
            }
            c = value.charAt(++i);
            if (c == 'u') {
                text.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                text.append(switch (c) { case 'n' -> '\n'; case 'r' -> '\r'; case 't' -> '\t'; case 'b' -> '\b'; case 'f' -> '\f'; default -> c; });
            }
        }
        return text.toString();
    }

    static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
