/*
 * Stand-in for the app's backend (ajaxInfo.php and its pages), which can't be had here: a small
 * in-memory HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy. It routes on the URI
 * path only, so every host name the app uses lands here; URLs it hands out use the host asked.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final String TEXT = "text/plain; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Api api = new Api();
    private volatile boolean down;

    private Backend(HttpServer server) {
        this.server = server;
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static Backend start(int port) {
        try {
            return new Backend(HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets the version code that GetRelease offers. */
    public void setRelease(String code) {
        api.setRelease(code);
    }

    /** While down, every request is answered 503, as when the server or the network fails. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, TEXT, "down");
                return;
            }
            URI uri = ex.getRequestURI();
            String host = uri.getAuthority() != null ? uri.getAuthority()
                    : ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            Map<String, String> params = new HashMap<>();
            Map<String, Api.Part> files = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) parseMultipart(body, m.group(1), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }

            String path = uri.getPath() == null ? "" : uri.getPath();
            if (path.equals("/ajaxInfo.php")) {
                Object reply = api.call(host, params, files);   // a String is a plain-text reply
                if (reply == null) notFound(ex);
                else send(ex, 200, reply instanceof String ? TEXT : "application/json; charset=utf-8", reply.toString());
            } else if (path.startsWith("/upload/")) {
                Api.Part part = api.upload(path.substring(8));
                if (part == null) notFound(ex);
                else send(ex, 200, typeOf(path), part.data);
            } else if (path.matches("/res/[\\w-]+\\.png")) {
                InputStream in = Backend.class.getResourceAsStream(path.substring(5));
                if (in == null) notFound(ex);
                else send(ex, 200, "image/png", readAll(in));
            } else {
                String page = api.page(host, path, params.get("ID"));
                if (page == null) notFound(ex);
                else send(ex, 200, "text/html; charset=utf-8", page);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, TEXT, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body by its boundary; parts with a filename are files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, Api.Part> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
                String disposition = "";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) disposition = line.substring(20);
                }
                Matcher name = NAME.matcher(disposition);
                if (name.find()) {
                    Matcher file = FILENAME.matcher(disposition);
                    if (file.find()) files.put(name.group(1), new Api.Part(file.group(1), data));
                    else params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String typeOf(String filename) {
        String type = URLConnection.guessContentTypeFromName(filename.toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, TEXT, "not found");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }
}
