package Ulti;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test server on 127.0.0.1 standing in for the scraped site and for WordPress. It serves pages,
 * answers media uploads with a new id and records every POST as {path, Authorization, body}.
 */
public class SiteServer implements AutoCloseable {
    public final Map<String, String> pages = new HashMap<>();
    public final Map<String, Integer> status = new HashMap<>();
    public final List<String[]> received = new ArrayList<>();
    private final HttpServer server;

    public SiteServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            if (ex.getRequestMethod().equals("POST")) {
                received.add(new String[]{path, ex.getRequestHeaders().getFirst("Authorization"), body});
            }
            String answer = path.endsWith("/media") ? "{\"id\":" + (100 + received.size()) + "}"
                    : pages.getOrDefault(path, "{\"id\":1}");
            ex.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png"
                    : pages.containsKey(path) ? "text/html" : "application/json");
            byte[] out = answer.getBytes(StandardCharsets.ISO_8859_1);
            ex.sendResponseHeaders(status.getOrDefault(path, 200), out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Serves a category page with one complete panel per title, newest first, each with its post
     * page and image. The content div is left open so that a test can append panels to it.
     */
    public void category(String path, String... titles) {
        StringBuilder page = new StringBuilder("<div id=\"content\">");
        for (String title : titles) {
            String slug = "/" + title.replace(' ', '-');
            page.append("<div class=\"panel-wrapper clearfix\"><a href=\"").append(url(slug))
                    .append("\"><img src=\"").append(url(slug + ".png")).append("\"></a><h2>")
                    .append(title).append("</h2></div>");
            pages.put(slug, "<div class=\"clearfix\">menu</div><div class=\"clearfix\">meta</div>"
                    + "<div class=\"clearfix\"><p>" + title + " body</p>"
                    + "<div class=\"sharedaddy sd-sharing-enabled\">Share</div>"
                    + "<div class=\"gallery-2\"><a href=\"" + url("/big.png") + "\"><img src=\"s.png\"></a></div></div>");
            pages.put(slug + ".png", "PNG " + title);
        }
        pages.put(path, page.toString());
    }

    /** The POSTs to a path whose urlencoded form fields are decoded. */
    public List<Map<String, String>> forms(String path) {
        List<Map<String, String>> forms = new ArrayList<>();
        for (String[] request : received) {
            if (request[0].equals(path)) {
                Map<String, String> form = new HashMap<>();
                for (String field : request[2].split("&")) {
                    String[] pair = field.split("=", 2);
                    form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
                forms.add(form);
            }
        }
        return forms;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
