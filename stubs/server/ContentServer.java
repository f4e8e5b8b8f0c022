package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's content server, which can't be had: the JDK's HttpServer on the port of
 * the app's base address (system property server.url, by default http://localhost:8099/), answering
 * from the folder stubs/server/content/ (system property server.content):
 * <ul>
 * <li>GET api/language/list (and api/language/update, the background check): the languages, one for each folder content/language/&lt;code&gt;/, as
 * {"code":0,"list":[{"abbreviation","iniVersion","isLexicon","downloadUrl","newLexIconUrl"}]};
 * a folder's layout is its *.ini files and its word list its *.txt file;</li>
 * <li>GET api/emoji: the emoji picture pack, {"code":"0","data":[{"version","fileUrl"}]}, computed
 * from content/emoji/Picture/ (version: its newest file's time; fileUrl: that folder zipped);</li>
 * <li>GET api/theme/list: the themes, {"code":0,"list":[{"themeId","showName","packageName","previewUrl",
 * "packageDownloadUrl"}]}, one for each folder content/themes/&lt;name&gt;/;</li>
 * <li>GET api/share: the share settings, {"code":0,"link"}, the link from content/share/link.txt;</li>
 * <li>GET api/update: the app's newest version, {"code":0,"data":{"versionCode","channel":1,"url"}},
 * from content/update/version.txt, the package at files/update/update.apk;</li>
 * <li>GET files/language/&lt;code&gt;/layout.zip: that folder's *.ini files, zipped;</li>
 * <li>GET files/&lt;folder&gt;.zip: the folder content/&lt;folder&gt;/ zipped (e.g. third.zip, the image pack);</li>
 * <li>GET files/&lt;path&gt;: the file content/&lt;path&gt; as it lies;</li>
 * <li>api/stat/&lt;name&gt; (the app's reports) and api/device (the device info): the request's query and body are kept as a file in the
 * folder of system property server.posted (target/server-posted by default), answered {"code":0}.</li>
 * </ul>
 * Run it alone from the repository root: java stubs/server/ContentServer.java
 */
public final class ContentServer {
    private final HttpServer server;
    private final File content;
    private final File posted = new File(System.getProperty("server.posted", "target/server-posted"));

    private ContentServer(int port, File content) throws IOException {
        this.content = content;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in on the port of server.url, unless something already listens there.
     * Returns null when it did not start one.
     */
    public static ContentServer startIfAbsent() throws IOException {
        URI base = URI.create(System.getProperty("server.url", "http://localhost:8099/"));
        int port = base.getPort() < 0 ? 80 : base.getPort();
        try (java.net.Socket socket = new java.net.Socket("localhost", port)) {
            return null;
        } catch (IOException free) {
            return new ContentServer(port, new File(System.getProperty("server.content", "stubs/server/content")));
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (startIfAbsent() == null) {
            System.out.println("Something already listens on the port of server.url");
        } else {
            System.out.println("Content server stand-in running; Ctrl-C stops it");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/api/language/list") || path.equals("/api/language/update")) {
            body = languageList(base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.equals("/api/theme/list")) {
            body = themeList(base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.equals("/api/share")) {
            File link = new File(content, "share/link.txt");
            body = link.isFile() ? ("{\"code\":0,\"link\":\"" + new String(Files.readAllBytes(link.toPath()),
                    StandardCharsets.UTF_8).trim() + "\"}").getBytes(StandardCharsets.UTF_8) : null;
            type = "application/json; charset=utf-8";
        } else if (path.equals("/api/update")) {
            body = update(base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.equals("/api/emoji")) {
            body = emojiPack(base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/files/language/") && path.endsWith("/layout.zip")) {
            File folder = file(path.substring("/files/".length(), path.length() - "/layout.zip".length()));
            body = folder != null && folder.isDirectory() ? zipLayouts(folder) : null;
        } else if (path.startsWith("/files/") && path.endsWith(".zip")
                && isDirectory(path.substring("/files/".length(), path.length() - ".zip".length()))) {
            body = zipFolder(file(path.substring("/files/".length(), path.length() - ".zip".length())));
        } else if (path.startsWith("/api/stat/") || path.equals("/api/device")) {
            keepPosted(exchange, path.substring(path.lastIndexOf('/') + 1));
            body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/files/")) {
            File file = file(path.substring("/files/".length()));
            body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * The file under content/ at a request path; null for a path that leaves the folder.
     */
    private File file(String relative) throws IOException {
        File file = new File(content, relative).getCanonicalFile();
        return file.toPath().startsWith(content.getCanonicalFile().toPath()) ? file : null;
    }

    private String update(String base) throws IOException {
        File version = new File(content, "update/version.txt");
        if (!version.isFile()) {
            return "{\"code\":1}";
        }
        int code = Integer.parseInt(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim());
        return "{\"code\":0,\"data\":{\"versionCode\":" + code + ",\"channel\":1,\"url\":\"" + base
                + "files/update/update.apk\"}}";
    }

    private String emojiPack(String base) {
        File[] pictures = new File(content, "emoji/Picture").listFiles();
        if (pictures == null || pictures.length == 0) {
            return "{\"code\":\"1\"}";
        }
        long version = newest(pictures);
        return "{\"code\":\"0\",\"data\":[{\"version\":\"" + version + "\",\"fileUrl\":\"" + base
                + "files/emoji/Picture.zip\"}]}";
    }

    /**
     * The newest file's time, in seconds: the version of what they make.
     */
    private static long newest(File[] files) {
        long version = 0;
        for (File file : files) {
            version = Math.max(version, file.lastModified() / 1000);
        }
        return version;
    }

    private boolean isDirectory(String relative) throws IOException {
        File folder = file(relative);
        return folder != null && folder.isDirectory();
    }

    private void keepPosted(HttpExchange exchange, String name) throws IOException {
        posted.mkdirs();
        byte[] body = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        String record = exchange.getRequestMethod() + " " + (query != null ? query : "") + "\n"
                + new String(body, StandardCharsets.UTF_8);
        File file = new File(posted, name.replaceAll("[^A-Za-z0-9_-]", "_") + "-" + System.nanoTime() + ".txt");
        Files.write(file.toPath(), record.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static byte[] zipFolder(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private String languageList(String base) {
        StringBuilder json = new StringBuilder("{\"code\":0,\"list\":[");
        File[] folders = new File(content, "language").listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                String code = folder.getName();
                File[] inis = folder.listFiles((dir, name) -> name.endsWith(".ini"));
                File[] words = folder.listFiles((dir, name) -> name.endsWith(".txt"));
                long version = newest(inis);
                if (json.charAt(json.length() - 1) == '}') {
                    json.append(',');
                }
                json.append("{\"abbreviation\":\"").append(code)
                        .append("\",\"iniVersion\":").append(version)
                        .append(",\"isLexicon\":").append(words.length > 0)
                        .append(",\"downloadUrl\":\"").append(inis.length > 0 ? base + "files/language/" + code + "/layout.zip" : "")
                        .append("\",\"newLexIconUrl\":\"").append(words.length > 0 ? base + "files/language/" + code + "/" + words[0].getName() : "")
                        .append("\"}");
            }
        }
        return json.append("]}").toString();
    }

    /**
     * The themes, one for each folder content/themes/&lt;name&gt;/ (served zipped as its package),
     * with its preview content/themes/&lt;name&gt;.png.
     */
    private String themeList(String base) {
        StringBuilder json = new StringBuilder("{\"code\":0,\"list\":[");
        File[] folders = new File(content, "themes").listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                String name = folder.getName();
                if (json.charAt(json.length() - 1) == '}') {
                    json.append(',');
                }
                json.append("{\"themeId\":\"").append(name)
                        .append("\",\"showName\":\"").append(Character.toUpperCase(name.charAt(0))).append(name.substring(1))
                        .append("\",\"packageName\":\"").append(name)
                        .append("\",\"previewUrl\":\"").append(base).append("files/themes/").append(name).append(".png")
                        .append("\",\"packageDownloadUrl\":\"").append(base).append("files/themes/").append(name).append(".zip")
                        .append("\"}");
            }
        }
        return json.append("]}").toString();
    }

    private static byte[] zipLayouts(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File ini : folder.listFiles((dir, name) -> name.endsWith(".ini"))) {
                zip.putNextEntry(new ZipEntry(ini.getName()));
                zip.write(Files.readAllBytes(ini.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
