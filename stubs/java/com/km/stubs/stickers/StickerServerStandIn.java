package com.km.stubs.stickers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the sticker server of com.km.gallerywithstickerlibrary (the https host that
 * StickerCategoryActivity names), which can't be had. Serves over https on 127.0.0.1, with the
 * self-signed key in stubs/sticker-server.p12 (made by keytool, password "standin"):
 * <ul>
 * <li>/stickers/v1/start1.json: the category index, one category per folder of stubs/stickers,
 * its first PNG as icon;</li>
 * <li>/stickers/v1/&lt;category&gt;/&lt;category&gt;.json: the category's sticker list, one entry
 * per PNG of its folder;</li>
 * <li>/stickers/v1/&lt;category&gt;/&lt;file&gt;.png: the sticker image, and under
 * /stickers/v1/thumbs/ the same image at half size.</li>
 * </ul>
 * Point the app at it with System.setProperty("stickers.indexUrl", server.getIndexUrl()) and
 * trust its certificate with {@link #trustCertificate()}.
 */
public class StickerServerStandIn implements HttpHandler {

    private static final String PASSWORD = "standin";
    private static final String PREFIX = "/stickers/v1/";

    private final File stubsDir;
    private final File stickersDir;
    private HttpsServer server;
    private ExecutorService executor;

    /**
     * @param stubsDir the stubs folder, holding sticker-server.p12 and stickers/
     */
    public StickerServerStandIn(File stubsDir) {
        this.stubsDir = stubsDir;
        this.stickersDir = new File(stubsDir, "stickers");
    }

    /**
     * Starts on a free port of 127.0.0.1, serving from ./stubs (or the "stickers.standin.dir"
     * property).
     */
    public static StickerServerStandIn start() throws Exception {
        StickerServerStandIn standIn = new StickerServerStandIn(new File(System.getProperty("stickers.standin.dir", "stubs")));
        standIn.listen(0);
        return standIn;
    }

    public void listen(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        server.createContext("/", this);
        // StickerLoader leaves one connection open unread while it fetches on a second, so
        // exchanges need threads of their own.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String getBaseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public String getIndexUrl() {
        return getBaseUrl() + "start1.json";
    }

    /**
     * Makes every HttpsURLConnection of this process (the StickerLoader, Glide's and Universal
     * Image Loader's fetchers) trust the stand-in's certificate, and accept 127.0.0.1 as its host.
     */
    public void trustCertificate() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("sticker-standin", loadKeyStore().getCertificate("standin"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        // StickerLoader asks SSLSocketFactory.getDefault(), the others HttpsURLConnection's default.
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        final HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return "127.0.0.1".equals(hostname) || previous.verify(hostname, session);
            }
        });
    }

    private KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(stubsDir, "sticker-server.p12"));
        try {
            keyStore.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        return keyStore;
    }

    private SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadKeyStore(), PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(PREFIX) || path.contains("..")) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] parts = path.substring(PREFIX.length()).split("/");
            if (parts.length == 1 && parts[0].equals("start1.json")) {
                send(exchange, 200, "application/json", indexJson().getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 2 && parts[1].equals(parts[0] + ".json") && new File(stickersDir, parts[0]).isDirectory()) {
                send(exchange, 200, "application/json", stickerListJson(parts[0]).getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 2 && new File(new File(stickersDir, parts[0]), parts[1]).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(new File(stickersDir, parts[0]), parts[1]).toPath()));
            } else if (parts.length == 3 && parts[0].equals("thumbs") && new File(new File(stickersDir, parts[1]), parts[2]).isFile()) {
                send(exchange, 200, "image/png", thumbnail(new File(new File(stickersDir, parts[1]), parts[2])));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * {"base", "imagebase1", "categories": [{"name", "url", "icon"}]}, read by
     * StickerLoader.parseCategories; url and icon are relative to base (icon also to imagebase1).
     */
    private String indexJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\"base\":").append(quote(getBaseUrl()));
        json.append(",\"imagebase1\":").append(quote(getBaseUrl() + "thumbs/"));
        json.append(",\"categories\":[");
        boolean first = true;
        for (File category : sorted(stickersDir.listFiles())) {
            String[] pngs = pngNames(category);
            if (!category.isDirectory() || pngs.length == 0) {
                continue;
            }
            String name = category.getName();
            json.append(first ? "" : ",");
            json.append("{\"name\":").append(quote(name));
            json.append(",\"url\":").append(quote(name + "/" + name + ".json"));
            json.append(",\"icon\":").append(quote(name + "/" + pngs[0])).append("}");
            first = false;
        }
        return json.append("]}").toString();
    }

    /**
     * {"base", "stickers": [{"url"}]}, read by StickerLoader's parseStickers as base + url.
     */
    private String stickerListJson(String category) {
        StringBuilder json = new StringBuilder();
        json.append("{\"base\":").append(quote(getBaseUrl() + category + "/")).append(",\"stickers\":[");
        String[] pngs = pngNames(new File(stickersDir, category));
        for (int i = 0; i < pngs.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"url\":").append(quote(pngs[i])).append("}");
        }
        return json.append("]}").toString();
    }

    private static byte[] thumbnail(File png) throws IOException {
        BufferedImage image = ImageIO.read(png);
        int w = Math.max(1, image.getWidth() / 2);
        int h = Math.max(1, image.getHeight() / 2);
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        thumb.createGraphics().drawImage(image, 0, 0, w, h, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        return out.toByteArray();
    }

    private static String[] pngNames(File dir) {
        String[] names = dir.list();
        if (names == null) {
            return new String[0];
        }
        ArrayList<String> pngs = new ArrayList<String>();
        for (String name : names) {
            if (name.toLowerCase().endsWith(".png")) {
                pngs.add(name);
            }
        }
        Collections.sort(pngs);
        return pngs.toArray(new String[0]);
    }

    private static File[] sorted(File[] files) {
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
