// Stand-in for the app's content server "CDF" (GET <baseUrl>/CDFAction/<method>?...&rsi=<md5>, see
// de.prinorel.cdf.cache.ApiClient), which cannot be had. Not the real server: a small JDK-only HTTP server that
// answers the calls the app makes from a plain data folder, checks the request signature (UrlSigner, secret "null")
// and keeps purchases in memory per device id. Run: java stubs/cdf-server/src/de/prinorel/stub/cdf/CdfServer.java
// [port] [dataDir] (defaults 8765 and stubs/cdf-server/data, bound to 127.0.0.1).
//
// Data folder, read anew on each request (UTF-8 properties files):
//   package-<id>.properties  product_id, headline, subtitle, text, price_tier, icon, audio and the lessons
//                            lesson.<i>.headline/subtitle/text/image/audio with lesson.<i>.caption.<k>/picture.<k>
//   bundle-<id>.properties   product_id, headline, subtitle, price_tier, packages (ids, comma separated), icon
//   coupons.properties       CODE=ids of the packages it unlocks;  news.properties  news.<n>.title/description/link/timestamp
//   files/<id>-<name>        the file bytes; properties name files by this disk name, which gives the file entry's
//                            id and name; its size is the length on disk; data_size sums a package's lesson files.
package de.prinorel.stub.cdf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CdfServer implements HttpHandler {

    static final String SECRET = "null"; // AppConfig.getApiKey() is never set
    static final String ERROR = "X-de.prinorel.cdf-ERROR";
    static final String ERROR_MESSAGE = "X-de.prinorel.cdf-ERROR_MESSAGE";
    static final String DENIED = "PERMISSION_DENIED";
    static final String INVALID = "INVALID_PARAMETER_VALUE";
    static final String NOT_BOUGHT = "Dieses Paket wurde auf diesem Gerät nicht gekauft.";

    private final File dataDir;
    private final Map<String, Set<Integer>> purchases = new HashMap<String, Set<Integer>>();
    private HttpServer server;
    private ExecutorService executor;

    public CdfServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/cdf-server/data");
        int bound = new CdfServer(dir).start(port);
        System.out.println("CDF stand-in listening on http://127.0.0.1:" + bound + " (data " + dir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cdf-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public void addPurchase(String did, int packageId) {
        synchronized (purchases) {
            String key = did == null ? "" : did;
            Set<Integer> set = purchases.get(key);
            if (set == null) {
                set = new HashSet<Integer>();
                purchases.put(key, set);
            }
            set.add(packageId);
        }
    }

    public boolean isPurchased(String did, int packageId) {
        synchronized (purchases) {
            Set<Integer> set = purchases.get(did == null ? "" : did);
            return set != null && set.contains(packageId);
        }
    }

    /** A refused request: status 403 (or 500) with the error headers. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static Refusal refuse(String code, String message) {
        return new Refusal(403, code, message);
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
            checkSignature(p);
            String path = ex.getRequestURI().getPath();
            String method = path.startsWith("/CDFAction/") ? path.substring("/CDFAction/".length()) : path;
            answer(ex, method, p);
        } catch (Refusal r) {
            ex.getResponseHeaders().set(ERROR, r.code);
            ex.getResponseHeaders().set(ERROR_MESSAGE, r.getMessage());
            ex.sendResponseHeaders(r.status, -1);
        } catch (Exception e) {
            ex.getResponseHeaders().set(ERROR, "INTERNAL_ERROR");
            ex.getResponseHeaders().set(ERROR_MESSAGE, "Interner Fehler des Servers.");
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String method, Map<String, String> p) throws Exception {
        String did = p.get("did");
        if (method.equals("getPurchasePackages")) {
            List<Object> list = new ArrayList<Object>();
            String coupon = p.get("coupon_code");
            List<Integer> only = coupon == null ? null : couponPackages(coupon);
            for (Integer id : ids("package-")) {
                if (only == null || only.contains(id)) {
                    list.add(packageMap(id));
                }
            }
            sendObject(ex, list);
        } else if (method.equals("getPurchaseBundles")) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (Integer id : ids("bundle-")) {
                list.add(bundleMap(id));
            }
            sendObject(ex, list);
        } else if (method.equals("getBundlePackages")) {
            int bundleId = intParam(p, "purchase_bundle");
            Properties b = load("bundle-" + bundleId + ".properties", "Unbekanntes Paketbündel.");
            if (!hasProof(p, b.getProperty("product_id"), -1)) {
                throw refuse(DENIED, "Der Kauf konnte nicht bestätigt werden.");
            }
            ArrayList<Object> list = new ArrayList<Object>();
            for (Integer id : intList(b.getProperty("packages"))) {
                list.add(packageMap(id));
                addPurchase(did, id);
            }
            sendObject(ex, list);
        } else if (method.equals("getNews")) {
            sendObject(ex, news());
        } else if (method.equals("getAppContent")) {
            if ("true".equals(p.get("purchase_only"))) {
                int id = intParam(p, "purchase_package");
                Properties pk = load("package-" + id + ".properties", "Unbekanntes Paket.");
                if (!hasProof(p, pk.getProperty("product_id"), id)) {
                    throw refuse(DENIED, "Der Kauf konnte nicht bestätigt werden.");
                }
                addPurchase(did, id);
                send(ex, "OK".getBytes(StandardCharsets.US_ASCII));
            } else if (p.get("list_mode") != null) {
                int id = intParam(p, "purchase_package");
                Properties pk = load("package-" + id + ".properties", "Unbekanntes Paket.");
                if (!isPurchased(did, id)) {
                    if (!hasProof(p, pk.getProperty("product_id"), id)) {
                        throw refuse(DENIED, NOT_BOUGHT);
                    }
                    addPurchase(did, id);
                }
                sendObject(ex, lessons(pk));
            } else if (p.get("file") != null) {
                sendFile(ex, p, did);
            } else {
                throw refuse(INVALID, "Unvollständige Anfrage.");
            }
        } else {
            throw refuse(INVALID, "Unbekannte Anfrage: " + method);
        }
    }

    // ---- purchases and proofs

    /** True when p carries a valid proof for the product (coupons only for a package, packageId >= 0). */
    private boolean hasProof(Map<String, String> p, String productId, int packageId) throws Exception {
        String coupon = p.get("coupon_code");
        if (coupon != null && packageId >= 0) {
            if (!couponPackages(coupon).contains(packageId)) {
                throw refuse(INVALID, "Dieser Gutscheincode gilt nicht für dieses Paket.");
            }
            return true;
        }
        String billing = p.get("billing_data");
        if (billing != null) {
            Matcher m = Pattern.compile("\"productId\"\\s*:\\s*\"([^\"]*)\"").matcher(billing);
            return !isEmpty(p.get("billing_signature")) && m.find()
                    && m.group(1).replace("\\/", "/").equalsIgnoreCase(productId);
        }
        if ("4".equals(p.get("storeid"))) {
            return !isEmpty(p.get("receipt")) && !isEmpty(p.get("receipt_user_id"));
        }
        if ("3".equals(p.get("storeid"))) {
            return !isEmpty(p.get("receipt"));
        }
        return false;
    }

    private List<Integer> couponPackages(String code) throws Exception {
        String ids = load("coupons.properties", null).getProperty(code.trim().toUpperCase(Locale.ROOT));
        if (ids == null) {
            throw refuse(INVALID, "Unbekannter Gutscheincode");
        }
        return intList(ids);
    }

    // ---- files

    private void sendFile(HttpExchange ex, Map<String, String> p, String did) throws Exception {
        int fileId = intParam(p, "file");
        File file = diskFile(fileId);
        if (file == null) {
            throw new Refusal(500, "DATA_NOT_FOUND", "Die Datei wurde nicht gefunden.");
        }
        if (!mayLoad(fileId, did)) {
            throw refuse(DENIED, NOT_BOUGHT);
        }
        byte[] data = readAll(file);
        if ("hexl".equals(p.get("mode"))) {
            // the key of XorInputStream(in, did).withSeed((int) length): the int length is sign-extended to long
            long mask = (((long) (did == null ? 27 : did.hashCode())) << 32) ^ data.length;
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ (mask >>> ((7 - (i & 7)) << 3)));
            }
        }
        send(ex, data);
    }

    /** Package icons, preview audio and bundle icons are public; lesson files need a purchase of their package. */
    private boolean mayLoad(int fileId, String did) throws Exception {
        for (Integer id : ids("bundle-")) {
            if (fileId(load("bundle-" + id + ".properties", null).getProperty("icon")) == fileId) {
                return true;
            }
        }
        for (Integer id : ids("package-")) {
            Properties pk = load("package-" + id + ".properties", null);
            if (fileId(pk.getProperty("icon")) == fileId || fileId(pk.getProperty("audio")) == fileId) {
                return true;
            }
            for (String name : lessonFiles(pk)) {
                if (fileId(name) == fileId && isPurchased(did, id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private File diskFile(int fileId) {
        File[] files = new File(dataDir, "files").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(fileId + "-")) {
                    return f;
                }
            }
        }
        return null;
    }

    static int fileId(String diskName) {
        try {
            return diskName == null ? -1 : Integer.parseInt(diskName.substring(0, diskName.indexOf('-')));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** File entry {id, size, name, query} for files/<id>-<name>; null when not named. */
    private HashMap<String, Object> fileEntry(String diskName) {
        if (isEmpty(diskName)) {
            return null;
        }
        HashMap<String, Object> m = new HashMap<String, Object>();
        int id = fileId(diskName);
        m.put("id", Integer.valueOf(id));
        m.put("name", diskName.substring(diskName.indexOf('-') + 1));
        m.put("size", Long.valueOf(new File(new File(dataDir, "files"), diskName).length()));
        m.put("query", "file=" + id);
        return m;
    }

    // ---- catalogue

    private HashMap<String, Object> packageMap(int id) throws Exception {
        Properties pk = load("package-" + id + ".properties", "Unbekanntes Paket.");
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("id", Integer.valueOf(id));
        for (String key : new String[] {"product_id", "headline", "subtitle", "text", "price_tier"}) {
            m.put(key, pk.getProperty(key));
        }
        m.put("icon", fileEntry(pk.getProperty("icon")));
        m.put("audio", fileEntry(pk.getProperty("audio")));
        long size = 0;
        for (String name : lessonFiles(pk)) {
            size += new File(new File(dataDir, "files"), name).length();
        }
        m.put("data_size", Long.valueOf(size));
        return m;
    }

    private HashMap<String, Object> bundleMap(int id) throws Exception {
        Properties b = load("bundle-" + id + ".properties", "Unbekanntes Paketbündel.");
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("id", Integer.valueOf(id));
        for (String key : new String[] {"product_id", "headline", "subtitle", "price_tier"}) {
            m.put(key, b.getProperty(key));
        }
        m.put("icon", fileEntry(b.getProperty("icon")));
        ArrayList<Object> packages = new ArrayList<Object>();
        for (Integer pid : intList(b.getProperty("packages"))) {
            HashMap<String, Object> ref = new HashMap<String, Object>();
            ref.put("id", pid);
            HashMap<String, Object> wrap = new HashMap<String, Object>();
            wrap.put("purchasepackage", ref);
            packages.add(wrap);
        }
        m.put("purchasepackages", packages);
        return m;
    }

    /** The content items (type 25): section 0 = lesson text, thumbnail, audio; then caption + picture sections. */
    private ArrayList<Object> lessons(Properties pk) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 1; pk.getProperty("lesson." + i + ".headline") != null; i++) {
            String l = "lesson." + i + ".";
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("id", Integer.valueOf(i));
            item.put("type_id", Integer.valueOf(25));
            item.put("headline", pk.getProperty(l + "headline"));
            item.put("subtitle", pk.getProperty(l + "subtitle"));
            ArrayList<Object> sections = new ArrayList<Object>();
            sections.add(section(pk.getProperty(l + "text"), pk.getProperty(l + "image"), pk.getProperty(l + "audio")));
            for (int k = 1; pk.getProperty(l + "picture." + k) != null; k++) {
                sections.add(section(pk.getProperty(l + "caption." + k), pk.getProperty(l + "picture." + k), null));
            }
            item.put("sections", sections);
            list.add(item);
        }
        return list;
    }

    private HashMap<String, Object> section(String text, String image, String audio) {
        HashMap<String, Object> s = new HashMap<String, Object>();
        if (text != null) {
            s.put("text", text);
        }
        if (image != null) {
            s.put("image", fileEntry(image));
        }
        if (audio != null) {
            s.put("audio", fileEntry(audio));
        }
        return s;
    }

    static List<String> lessonFiles(Properties pk) {
        List<String> names = new ArrayList<String>();
        for (String key : pk.stringPropertyNames()) {
            if (key.startsWith("lesson.") && (key.endsWith(".image") || key.endsWith(".audio") || key.contains(".picture."))) {
                names.add(pk.getProperty(key));
            }
        }
        return names;
    }

    private ArrayList<Object> news() throws Exception {
        Properties n = load("news.properties", null);
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 1; n.getProperty("news." + i + ".title") != null; i++) {
            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("title", n.getProperty("news." + i + ".title"));
            m.put("description", n.getProperty("news." + i + ".description"));
            m.put("link", n.getProperty("news." + i + ".link"));
            m.put("timestamp", Long.valueOf(n.getProperty("news." + i + ".timestamp", "0").trim()));
            list.add(m);
        }
        return list;
    }

    /** The ids of the files <prefix><id>.properties, ascending. */
    private List<Integer> ids(String prefix) {
        TreeMap<Integer, String> ids = new TreeMap<Integer, String>();
        String[] names = dataDir.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith(prefix) && name.endsWith(".properties")) {
                    try {
                        ids.put(Integer.valueOf(name.substring(prefix.length(), name.length() - 11)), name);
                    } catch (NumberFormatException e) {
                        // not a catalogue file
                    }
                }
            }
        }
        return new ArrayList<Integer>(ids.keySet());
    }

    /** Reads a properties file of the data folder; a missing one is refused with the message (or DATA_NOT_FOUND). */
    private Properties load(String name, String missingMessage) throws Exception {
        File f = new File(dataDir, name);
        if (!f.isFile()) {
            if (missingMessage != null) {
                throw refuse(INVALID, missingMessage);
            }
            throw new Refusal(500, "DATA_NOT_FOUND", "Die Daten wurden nicht gefunden: " + name);
        }
        Properties props = new Properties();
        Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return props;
    }

    // ---- request and response

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> p = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.length() > 0) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    /** As UrlSigner.buildSignatureBase: MD5 hex of "k=v&" for the sorted params other than rsi, then "rsikey=" + secret. */
    static void checkSignature(Map<String, String> p) throws Exception {
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!e.getKey().equals("rsi")) {
                base.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        base.append("rsikey=").append(SECRET);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(base.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b & 0xff));
        }
        if (!hex.toString().equals(p.get("rsi"))) {
            throw refuse(DENIED, "Ungültige Signatur der Anfrage.");
        }
    }

    static int intParam(Map<String, String> p, String key) throws Refusal {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            throw refuse(INVALID, "Ungültiger Parameter: " + key);
        }
    }

    static List<Integer> intList(String s) {
        List<Integer> ids = new ArrayList<Integer>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (part.trim().length() > 0) {
                    ids.add(Integer.valueOf(part.trim()));
                }
            }
        }
        return ids;
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static byte[] readAll(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    static void sendObject(HttpExchange ex, Object body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(body);
        out.close();
        send(ex, bytes.toByteArray());
    }

    static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
