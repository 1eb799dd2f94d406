/*
 * Stand-in for the app's servers, run on 127.0.0.1 on a free port for the start and the tests: the
 * update server (APK manifest, hot-update query, game package download with Range, APK file), the
 * gate endpoint, the BI/error log endpoint (each posted "data" field is kept for reading back) and
 * the STS token endpoint of the login server. point() sets ProjectConfig's addresses to it;
 * buildApk makes an APK file of this app with a given version code (aapt) for the forced update.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServers {
    public final HttpServer http;
    public final String base;
    /** The APK manifest answered at /lrapp.manifest; tests may add keys. */
    public final JSONObject manifest = new JSONObject();
    public volatile String packageVersion;
    public volatile byte[] packageZip;
    public volatile byte[] apk = new byte[0];
    public volatile String gateAnswer = "{\"ec\":0,\"data\":{\"state\":1}}";
    /** The next this many hot-update queries and package downloads answer 500. */
    public final AtomicInteger failures = new AtomicInteger();
    /** Each "data" field posted to /log, in arrival order. */
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final List<String> gateRequests = new CopyOnWriteArrayList<>();
    public final List<String> updateQueries = new CopyOnWriteArrayList<>();
    /** The Range header of each package download ("" for a whole-file request). */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public final AtomicInteger apkDownloads = new AtomicInteger();

    public StubServers(File gameFolder, String version) throws IOException {
        setPackage(gameFolder, version);
        try {
            manifest.put("versionCode", 1);
        } catch (Exception e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/lrapp.manifest", ex -> send(ex, 200, manifest.toString().getBytes(StandardCharsets.UTF_8)));
        http.createContext("/100001/version", this::updateQuery);
        http.createContext("/package/", this::download);
        http.createContext("/app.apk", ex -> {
            apkDownloads.incrementAndGet();
            send(ex, 200, apk);
        });
        http.createContext("/karaoke/server/state/check", ex -> {
            gateRequests.add(body(ex));
            send(ex, 200, gateAnswer.getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/log", ex -> {
            logs.add(formField(body(ex), "data"));
            send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/qk/yy/account/change/update/get_user_sts_token", ex -> {
            body(ex);
            String token = "{\"ec\":0,\"data\":{\"accessKeyId\":\"AK" + System.nanoTime() + "\",\"accessKeySecret\":\"SK\","
                    + "\"securityToken\":\"TOKEN\",\"expiration\":\"2099-01-01T00:00:00Z\"}}";
            send(ex, 200, token.getBytes(StandardCharsets.UTF_8));
        });
        http.start();
    }

    /** Serves the zip of a game folder as the package of the given version. */
    public void setPackage(File gameFolder, String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            addToZip(zip, gameFolder, "");
        }
        packageZip = out.toByteArray();
        packageVersion = version;
    }

    /** Points the app's server addresses at this server. */
    public void point() {
        ProjectConfig.UPDATE_APK_MANIFEST_URL = base + "/lrapp.manifest";
        ProjectConfig.HOTUPDATE_URL_1 = base + "/100001/version";
        ProjectConfig.HOTUPDATE_URL_2 = base + "/100001/version";
        ProjectConfig.GATE_SERVER = base + "/karaoke/server/state/check";
        ProjectConfig.LOGIN_SERVER = base + "/qk/yy/";
        ProjectConfig.LOG_SERVER = base + "/log";
    }

    /** An APK of this app's package with the given version code, made by aapt from a bare manifest. */
    public static byte[] buildApk(int versionCode) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifestFile = new File(dir, "AndroidManifest.xml");
        Files.writeString(manifestFile.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" "
                + "package=\"com.renritec.lr.app\" android:versionCode=\"" + versionCode + "\"/>");
        File out = new File(dir, "app.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifestFile.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
        if (!aapt.waitFor(60, TimeUnit.SECONDS) || aapt.exitValue() != 0) {
            throw new IOException("aapt failed");
        }
        return Files.readAllBytes(out.toPath());
    }

    public void stop() {
        http.stop(0);
    }

    private void updateQuery(HttpExchange ex) throws IOException {
        String body = body(ex);
        updateQueries.add(body);
        if (failNow(ex)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            String local = new JSONObject(body.substring(body.indexOf('{'))).optString("localversion");
            if (local.trim().equals(packageVersion)) {
                data.put("update", "NONE");
            } else {
                String url = base + "/package/" + packageVersion + ".zip";
                data.put("update", "UPDATE").put("version", packageVersion).put("size", packageZip.length)
                        .put("cdnUrl", url).put("directUrl", url);
            }
            send(ex, 200, new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void download(HttpExchange ex) throws IOException {
        if (failNow(ex)) {
            return;
        }
        byte[] zip = packageZip;
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of a Range is read, so "bytes=100-199" still gets everything from
            // byte 100 to the end with a 206 and a matching Content-Range, whereas a server
            // following the HTTP Range standard sends bytes 100 to 199 only.
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            byte[] part = new byte[Math.max(zip.length - from, 0)];
            System.arraycopy(zip, Math.min(from, zip.length), part, 0, part.length);
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
            send(ex, 206, part);
        } else {
            send(ex, 200, zip);
        }
    }

    private boolean failNow(HttpExchange ex) throws IOException {
        if (failures.getAndUpdate(n -> Math.max(n - 1, 0)) == 0) {
            return false;
        }
        send(ex, 500, "error".getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static void addToZip(ZipOutputStream zip, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
            return;
        }
        for (File child : children) {
            addToZip(zip, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
        }
    }

    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    public static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
