// Stand-in for the app's backend (service.ashx, fashion1.ashx, the image CDN, the push gateway): HTTP plumbing.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's POST calls (dispatched on the "hi" header by {@link Api}) and GETs of the
 * files in the data folder, where a {BASE} token in text files becomes {@link #baseUrl()}.
 */
public class BackendServer {

    private final HttpServer mServer;
    private final ExecutorService mPool;
    private final File mData;
    private final Map<String, Raw> mFiles = new ConcurrentHashMap<>();
    private final Api mApi;
    private final List<String> mLog = new ArrayList<>();

    private BackendServer(int port, File dataDir) throws IOException {
        mData = dataDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mPool);
        mServer.createContext("/", this::handle);
        mApi = new Api(this);
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer s = new BackendServer(port, dataDir);
        s.mServer.start();
        return s;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last verification code "sent" to a phone (no SMS exists: codes are also printed to stdout), null if none. */
    public String lastCode(String phone) {
        return mApi.code(phone);
    }

    /** Every request so far, oldest first: "hi-or-path {fields} {query}" (reports the app sends and never reads back). */
    public List<String> requests() {
        synchronized (mLog) {
            return new ArrayList<>(mLog);
        }
    }

    public void stop() {
        mServer.stop(0);
        mPool.shutdownNow();
    }

    /** Args: port (default 8123), data folder (default stubs/data). */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123,
                new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("[backend] listening on " + s.baseUrl());
    }

    /** A finished reply: body bytes and content type. */
    static final class Raw {
        final byte[] body;
        final String type;

        Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        static Raw json(Object o) {
            return new Raw(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Raw reply;
        try {
            Req r = new Req(ex);
            String hi = ex.getRequestHeaders().getFirst("hi");
            synchronized (mLog) {
                mLog.add((hi != null ? URLDecoder.decode(hi, "UTF-8") : r.path) + " " + new TreeMap<>(r.fields) + " " + new TreeMap<>(r.query));
            }
            if (hi != null) {
                reply = mApi.call(URLDecoder.decode(hi, "UTF-8"), r);
            } else if (r.path.equalsIgnoreCase("/a.jpg")) {
                reply = proxy(r);
            } else {
                reply = "POST".equals(r.method) ? new Raw(new byte[0], "text/plain") : get(r.path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(200, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    /** The image proxy /a.jpg?imageUrl=URL&...: serves URL when it is on this server, else a blank image. */
    private Raw proxy(Req r) {
        String url = null;
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            if (e.getKey().equalsIgnoreCase("imageurl")) {
                url = e.getValue();
            }
        }
        Raw img = url != null && url.startsWith(baseUrl() + "/") ? get(url.substring(baseUrl().length()).replaceAll("\\?.*", "")) : null;
        return img != null ? img : file("/img/blank.png");
    }

    /** An uploaded image or a data file, null when missing. */
    private Raw get(String path) {
        return path.startsWith("/upload/") ? mApi.upload(path) : file(path);
    }

    /** A file of the data folder (read once), null when missing. Text files get {BASE} replaced. */
    Raw file(String path) {
        return mFiles.computeIfAbsent(path, this::read);
    }

    private Raw read(String path) {
        File f = new File(mData, path);
        if (path.contains("..") || !f.isFile()) {
            return null;
        }
        try {
            byte[] b = Files.readAllBytes(f.toPath());
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            switch (ext) {
                case "xml":
                case "html":
                case "json":
                    String t = new String(b, StandardCharsets.UTF_8).replace("{BASE}", baseUrl());
                    String type = ext.equals("xml") ? "text/xml" : ext.equals("html") ? "text/html" : "application/json";
                    return new Raw(t.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
                case "png":
                    return new Raw(b, "image/png");
                default:
                    return new Raw(b, "image/jpeg");
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** A JSON file of the data folder, parsed (JSONObject or JSONArray), null when missing. */
    Object data(String path) {
        Raw f = file(path);
        return f == null ? null : JSON.parse(new String(f.body, StandardCharsets.UTF_8));
    }
}
