// Stand-in for the app's REST server and S3 object store, used for local runs and tests.
package com.fenrinix.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One HTTP server that stands in for both Retrofit clients of the app (APIInterface and the Kotlin
 * ApiInterface) and for the S3 object store used through the AWS Android SDK.
 *
 * <p>Routing by the first path segment:
 * <ul>
 *   <li>{@code /api/...}: REST. Every reply is HTTP 200, {@code Content-Type: application/json} and the
 *   envelope {@code {"status","fault","sucMsg","errMsg","data"}}. Exactly where the app's
 *   RetrofitClient.DecryptInterceptor decrypts (second-to-last segment "mem", or last segment
 *   simpleRegisterUser / signIn), {@code data} is Base64(AES/CBC/PKCS5Padding(JSON text)), see
 *   {@link #encrypt}. State and endpoints are in {@link RestApi}.</li>
 *   <li>{@code GET /photos?_page=&_per_page=} (BroadcastFragment's NewAPIService): one 1-based page of the stored
 *   image objects, newest first, as {@code [{"thumbnailUrl"}]} with each object's plain GET URL.</li>
 *   <li>anything else: path-style S3, {@code /<bucket>/<key...>} (PUT, GET with Range, HEAD, DELETE,
 *   multipart upload). Signatures are ignored; {@code aws-chunked} bodies are decoded. A stored object
 *   is also readable by a plain HTTP GET of {@code url() + bucket + "/" + key}.</li>
 * </ul>
 */
public final class StubServer {

    /**
     * Serves one in-memory HTTP endpoint per process. dispatch sends /api paths through RestApi
     * and wraps its Reply in the JSON envelope, encrypting data with encrypt where the app's
     * interceptor decrypts. /photos pages through the stored image objects, and every other path
     * goes to handleS3. handleS3 keeps objects and pending multipart uploads in the shared
     * ObjectStore maps, which are lost when the server stops.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService pool;
    private final RestApi api;
    private final ObjectStore s3 = new ObjectStore();

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.api = new RestApi(this::url);
    }

    /** Starts on 127.0.0.1; {@code port} 0 picks any free port. */
    public static StubServer start(int port) {
        return start("127.0.0.1", port);
    }

    /** Starts on the given bind address (e.g. "0.0.0.0" to reach it from a device on the LAN). */
    public static StubServer start(String bindHost, int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindHost), port), 64);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, pool);
            http.createContext("/", server::dispatch);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start stub server on " + bindHost + ":" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL with trailing slash, e.g. "http://127.0.0.1:8089/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Usage: StubServer [port=8089] [bindHost=127.0.0.1] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        StubServer s = start(host, port);
        System.out.println("Stub REST + S3 server listening on " + host + ":" + s.port() + "  (base URL " + s.url() + ")");
    }

    // ------------------------------------------------------------------ dispatch

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            List<String> segs = new ArrayList<>();
            for (String s : path.split("/")) if (!s.isEmpty()) segs.add(s);
            if (!segs.isEmpty() && segs.get(0).equals("api")) {
                handleApi(ex, segs);
            } else if (path.equals("/photos") && ex.getRequestMethod().equalsIgnoreCase("GET")) {
                photos(ex);
            } else if (segs.isEmpty()) {
                send(ex, 200, "text/plain; charset=utf-8", ("stand-in REST/S3 server; " + api.summary()).getBytes(StandardCharsets.UTF_8));
            } else {
                handleS3(ex, segs.get(0), path.substring(path.indexOf(segs.get(0)) + segs.get(0).length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // connection already gone
            }
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ REST + envelope

    private void handleApi(HttpExchange ex, List<String> segs) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject body;
        try {
            JsonElement parsed = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String endpoint = segs.get(segs.size() - 1);
        // Same test as RetrofitClient.shouldDecrypt: at least three segments, and "mem" second-to-last
        // or simpleRegisterUser/signIn last.
        boolean memPath = segs.size() >= 3 && segs.get(segs.size() - 2).equalsIgnoreCase("mem");
        boolean encrypted = segs.size() >= 3 && (memPath
                || endpoint.equalsIgnoreCase("simpleRegisterUser") || endpoint.equalsIgnoreCase("signIn"));

        RestApi.Reply reply = api.call(endpoint, memPath, body);

        JsonObject env = new JsonObject();
        env.addProperty("status", reply.ok ? "success" : "exception");
        env.addProperty("fault", reply.ok ? "" : reply.fault);
        env.add("sucMsg", new JsonArray());
        JsonArray err = new JsonArray();
        for (String m : reply.errMsg) err.add(m);
        env.add("errMsg", err);
        JsonElement data = reply.data == null ? new JsonObject() : reply.data;
        if (encrypted) {
            // Without a key (unknown user) nothing the app could decrypt can be sent.
            env.addProperty("data", reply.key == null ? "" : encrypt(GSON.toJson(data), reply.key, reply.iv));
        } else {
            env.add("data", data);
        }
        send(ex, 200, JSON_TYPE, GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * AES-128/CBC/PKCS5Padding, Base64 without line breaks. Key and IV are the UTF-8 bytes of the
     * value right-padded with '0' to 16 characters and then cut to its LAST 16 characters, as in
     * JavaAesCipher.decrypt (Util.doRightPad + Util.getSubstringLast).
     */
    static String encrypt(String plain, String key, String iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fit16(key).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(fit16(iv).getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    static String decrypt(String base64, String key, String iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fit16(key).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(fit16(iv).getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }

    static String fit16(String v) {
        StringBuilder sb = new StringBuilder(v == null ? "" : v);
        while (sb.length() < 16) sb.append('0');
        return sb.substring(sb.length() - 16);
    }

    // ------------------------------------------------------------------ S3 (path style)

    private static final class S3Object {
        final byte[] bytes;
        final String contentType;
        final String etag;
        final long lastModified = System.currentTimeMillis();
        final Map<String, String> userMeta;

        S3Object(byte[] bytes, String contentType, Map<String, String> userMeta) {
            this.bytes = bytes;
            this.contentType = contentType == null ? "application/octet-stream" : contentType;
            // The ETag is the MD5 of the whole body even for an object built by multipart
            // completion, unlike S3, whose multipart ETags are an MD5 over the part MD5s with a
            // "-N" part-count suffix.
            this.etag = md5Hex(bytes);
            this.userMeta = userMeta;
        }
    }

    private static final class Upload {
        final String bucket, key, contentType;
        final Map<String, String> userMeta;
        final Map<Integer, byte[]> parts = new TreeMap<>();

        Upload(String bucket, String key, String contentType, Map<String, String> userMeta) {
            this.bucket = bucket;
            this.key = key;
            this.contentType = contentType;
            this.userMeta = userMeta;
        }
    }

    private static final class ObjectStore {
        final Map<String, S3Object> objects = new ConcurrentHashMap<>();
        final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    }

    private final AtomicLong requestIds = new AtomicLong(1);

    private void handleS3(HttpExchange ex, String bucket, String keyPath) throws IOException {
        String key = keyPath.startsWith("/") ? keyPath.substring(1) : keyPath;
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod().toUpperCase();
        ex.getResponseHeaders().set("x-amz-request-id", "STUB" + requestIds.getAndIncrement());
        if (key.isEmpty()) {
            // Bucket-level PUT and HEAD succeed for any bucket name without creating or checking
            // it, unlike S3, which answers 404 NoSuchBucket for a missing bucket; object requests
            // likewise accept any bucket name.
            if (method.equals("GET")) listBucket(ex, bucket, q.getOrDefault("prefix", ""));
            else if (method.equals("HEAD") || method.equals("PUT")) send(ex, 200, null, null);
            else s3Error(ex, 405, "MethodNotAllowed", "Not supported on a bucket", bucket, key);
            return;
        }
        String id = bucket + "/" + key;
        switch (method) {
            case "PUT": {
                byte[] body = s3Body(ex);
                if (q.containsKey("uploadId")) {
                    Upload up = s3.uploads.get(q.get("uploadId"));
                    if (up == null) { s3Error(ex, 404, "NoSuchUpload", "The specified upload does not exist.", bucket, key); return; }
                    up.parts.put(Integer.parseInt(q.getOrDefault("partNumber", "1")), body);
                    ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                    send(ex, 200, null, null);
                    return;
                }
                S3Object o = new S3Object(body, contentType(ex), userMeta(ex));
                s3.objects.put(id, o);
                ex.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
                send(ex, 200, null, null);
                return;
            }
            case "POST": {
                if (q.containsKey("uploads")) {
                    String uploadId = UUID.randomUUID().toString().replace("-", "");
                    s3.uploads.put(uploadId, new Upload(bucket, key, contentType(ex), userMeta(ex)));
                    sendXml(ex, 200, "<InitiateMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Bucket>"
                            + xml(bucket) + "</Bucket><Key>" + xml(key) + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
                    return;
                }
                if (q.containsKey("uploadId")) {
                    Upload up = s3.uploads.remove(q.get("uploadId"));
                    if (up == null) { s3Error(ex, 404, "NoSuchUpload", "The specified upload does not exist.", bucket, key); return; }
                    String doc = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                    List<Integer> order = new ArrayList<>();
                    Matcher m = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>").matcher(doc);
                    while (m.find()) order.add(Integer.parseInt(m.group(1)));
                    // A completion document that names no parts joins every uploaded part in
                    // ascending number, unlike S3, which rejects it as MalformedXML. Part order,
                    // part ETags and the 5 MiB minimum part size are not checked here either,
                    // while S3 enforces all three.
                    if (order.isEmpty()) order.addAll(up.parts.keySet());
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    for (Integer n : order) {
                        byte[] part = up.parts.get(n);
                        if (part == null) { s3Error(ex, 400, "InvalidPart", "Part " + n + " was not uploaded.", bucket, key); return; }
                        all.write(part);
                    }
                    S3Object o = new S3Object(all.toByteArray(), up.contentType, up.userMeta);
                    s3.objects.put(id, o);
                    sendXml(ex, 200, "<CompleteMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Location>"
                            + xml(url() + id) + "</Location><Bucket>" + xml(bucket) + "</Bucket><Key>" + xml(key)
                            + "</Key><ETag>&quot;" + o.etag + "&quot;</ETag></CompleteMultipartUploadResult>");
                    return;
                }
                s3Error(ex, 405, "MethodNotAllowed", "POST is only supported for multipart uploads", bucket, key);
                return;
            }
            case "DELETE":
                // Aborting an upload id that does not exist still answers 204, unlike S3, which
                // returns 404 NoSuchUpload.
                if (q.containsKey("uploadId")) s3.uploads.remove(q.get("uploadId"));
                else s3.objects.remove(id);
                send(ex, 204, null, null);
                return;
            case "GET":
            case "HEAD": {
                if (q.containsKey("uploadId")) { listParts(ex, bucket, key, q.get("uploadId")); return; }
                S3Object o = s3.objects.get(id);
                if (o == null) { s3Error(ex, 404, "NoSuchKey", "The specified key does not exist.", bucket, key); return; }
                Headers h = ex.getResponseHeaders();
                h.set("ETag", "\"" + o.etag + "\"");
                h.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(o.lastModified), ZoneOffset.UTC)));
                h.set("Accept-Ranges", "bytes");
                o.userMeta.forEach(h::set);
                int from = 0, to = o.bytes.length - 1, code = 200;
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null && range.startsWith("bytes=") && !range.contains(",") && o.bytes.length > 0) {
                    String[] r = range.substring(6).trim().split("-", -1);
                    if (r[0].isEmpty()) from = Math.max(0, o.bytes.length - Integer.parseInt(r[1]));
                    else { from = Integer.parseInt(r[0]); if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1])); }
                    if (from > to) {
                        h.set("Content-Range", "bytes */" + o.bytes.length);
                        s3Error(ex, 416, "InvalidRange", "The requested range is not satisfiable", bucket, key);
                        return;
                    }
                    code = 206;
                    h.set("Content-Range", "bytes " + from + "-" + to + "/" + o.bytes.length);
                }
                byte[] slice = Arrays.copyOfRange(o.bytes, from, to + 1);
                if (method.equals("HEAD")) {
                    h.set("Content-Type", o.contentType);
                    h.set("Content-Length", String.valueOf(slice.length));
                    ex.sendResponseHeaders(code, -1);
                } else {
                    send(ex, code, o.contentType, slice);
                }
                return;
            }
            default:
                s3Error(ex, 405, "MethodNotAllowed", "Unsupported method " + method, bucket, key);
        }
    }

    private void photos(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int page = Integer.parseInt(q.getOrDefault("_page", "1")), perPage = Integer.parseInt(q.getOrDefault("_per_page", "10"));
        JsonArray list = new JsonArray();
        s3.objects.entrySet().stream().filter(e -> e.getValue().contentType.startsWith("image/"))
                .sorted(Comparator.comparingLong((Map.Entry<String, S3Object> e) -> -e.getValue().lastModified)
                        .thenComparing(Map.Entry::getKey))
                .skip((long) (page - 1) * perPage).limit(perPage)
                .forEach(e -> {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("thumbnailUrl", url() + e.getKey());
                    list.add(photo);
                });
        send(ex, 200, JSON_TYPE, GSON.toJson(list).getBytes(StandardCharsets.UTF_8));
    }

    private void listBucket(HttpExchange ex, String bucket, String prefix) throws IOException {
        StringBuilder sb = new StringBuilder("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>")
                .append(xml(bucket)).append("</Name><Prefix>").append(xml(prefix)).append("</Prefix><IsTruncated>false</IsTruncated>");
        // Every matching key goes into one response with IsTruncated false. The max-keys,
        // delimiter and continuation-token parameters and S3's 1000-key page limit are ignored.
        new TreeMap<>(s3.objects).forEach((id, o) -> {
            if (id.startsWith(bucket + "/" + prefix)) {
                sb.append("<Contents><Key>").append(xml(id.substring(bucket.length() + 1))).append("</Key><ETag>&quot;")
                        .append(o.etag).append("&quot;</ETag><Size>").append(o.bytes.length).append("</Size></Contents>");
            }
        });
        sendXml(ex, 200, sb.append("</ListBucketResult>").toString());
    }

    private void listParts(HttpExchange ex, String bucket, String key, String uploadId) throws IOException {
        Upload up = s3.uploads.get(uploadId);
        if (up == null) { s3Error(ex, 404, "NoSuchUpload", "The specified upload does not exist.", bucket, key); return; }
        StringBuilder sb = new StringBuilder("<ListPartsResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Bucket>")
                .append(xml(bucket)).append("</Bucket><Key>").append(xml(key)).append("</Key><UploadId>").append(uploadId)
                .append("</UploadId><IsTruncated>false</IsTruncated>");
        up.parts.forEach((n, b) -> sb.append("<Part><PartNumber>").append(n).append("</PartNumber><ETag>&quot;")
                .append(md5Hex(b)).append("&quot;</ETag><Size>").append(b.length).append("</Size></Part>"));
        sendXml(ex, 200, sb.append("</ListPartsResult>").toString());
    }

    /** Request body, with the SDK's aws-chunked framing (hex-size;chunk-signature=...CRLF data CRLF) removed. */
    private static byte[] s3Body(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        Headers h = ex.getRequestHeaders();
        String enc = String.valueOf(h.getFirst("Content-Encoding"));
        String sha = String.valueOf(h.getFirst("x-amz-content-sha256"));
        return enc.contains("aws-chunked") || sha.startsWith("STREAMING-") ? decodeAwsChunked(raw) : raw;
    }

    static byte[] decodeAwsChunked(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < in.length) {
            int eol = pos;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            if (eol + 1 >= in.length) break;
            String header = new String(in, pos, eol - pos, StandardCharsets.US_ASCII);
            int semi = header.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? header : header.substring(0, semi)).trim(), 16);
            pos = eol + 2;
            if (size == 0) break;
            out.write(in, pos, Math.min(size, in.length - pos));
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static String contentType(HttpExchange ex) {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        return ct == null || ct.isBlank() ? "application/octet-stream" : ct;
    }

    private static Map<String, String> userMeta(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> {
            if (k.toLowerCase().startsWith("x-amz-meta-") && !v.isEmpty()) m.put(k.toLowerCase(), v.get(0));
        });
        return m;
    }

    private static void s3Error(HttpExchange ex, int code, String s3Code, String message, String bucket, String key) throws IOException {
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        sendXml(ex, code, "<Error><Code>" + s3Code + "</Code><Message>" + xml(message) + "</Message><BucketName>" + xml(bucket)
                + "</BucketName><Key>" + xml(key) + "</Key><RequestId>" + ex.getResponseHeaders().getFirst("x-amz-request-id")
                + "</RequestId></Error>");
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static void sendXml(HttpExchange ex, int code, String doc) throws IOException {
        send(ex, code, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + doc).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
        if (body == null || body.length == 0 || ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            String k = java.net.URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), StandardCharsets.UTF_8);
            m.put(k, eq < 0 ? "" : java.net.URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String md5Hex(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
