/*
 * StubServer: a small local stand-in for the servers the app talks to, written from the app's
 * callers. One HTTPS listener on 127.0.0.1:443 plays all of them, told apart by path:
 *
 *   - the app's API host        https://tts.app.example/index.php/api/...   (RSA-encrypted replies)
 *   - the order host            https://orders.example/index/queryOrder     (billing stand-in: always NOTPAY)
 *   - the speech service        https://tts.app.example/tts/async           (POST = new task, GET = poll)
 *   - object storage            PUT/GET https://tts.app.example/<objectKey> (OSS V1 signature checked)
 *   - the file host             https://tts.app.example/files/... and /audio/... (generated on the fly)
 *
 * The audio is a plain stand-in for a speech renderer: every spoken character becomes a short quiet
 * tone and every <break> becomes silence, written as 16-bit mono PCM in a WAV container. A request
 * for format "mp3" gets the same WAV bytes (served under the .mp3 name, Content-Type audio/wav);
 * no MP3 is encoded. Background music named in the SSML is noted in requests.log, not mixed.
 *
 * Run from the project root (JDK 17, single-file source program; fastjson is the only library):
 *   java -cp ~/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar stubs/server/StubServer.java [stateDir]
 * stateDir (default target/stub-server) receives: truststore.p12 (password changeit), server.pem,
 * hosts, requests.log, ready, and the stored objects and made audio. The data it serves comes from
 * stubs/server/data/. State (tokens, orders, tasks) lives in memory and starts fresh on each run.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {

    static final String API_HOST = "tts.app.example", ORDER_HOST = "orders.example";
    static final String STORE_PASS = "changeit";
    static final int SPEECH_OK = 20000000;
    static final SecureRandom RANDOM = new SecureRandom();

    static Path dataDir = Paths.get("stubs/server/data"), stateDir;
    static JSONObject settings, privacy, agreement;
    static JSONArray anchors, samples;
    static PublicKey appPublicKey;
    static String bucket, payKey = hex(16);

    // What the stand-in has handed out, kept so later requests can be checked against it.
    static final Map<String, Long> speechTokens = new ConcurrentHashMap<>();     // token id -> expiry (epoch s)
    static final Map<String, JSONObject> stsCredentials = new ConcurrentHashMap<>(); // AccessKeyId -> credentials
    static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();     // order_sn -> order
    static final Map<String, Task> tasks = new ConcurrentHashMap<>();            // task_id -> speech task
    static final Map<String, Supplier<byte[]>> files = new HashMap<>();          // URL path -> generator
    static final Map<String, byte[]> fileCache = new ConcurrentHashMap<>();

    record Task(String id, String format, Path audio, AtomicInteger polls) {}

    record Req(HttpExchange ex, String method, String host, String path, String rawQuery,
               Map<String, String> query, byte[] body) {
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
    }

    record Reply(int status, String contentType, byte[] body, Map<String, String> headers, String note) {
        static Reply of(int status, String type, byte[] body, String note) { return new Reply(status, type, body, Map.of(), note); }
        static Reply text(int status, String type, String body, String note) { return of(status, type, utf8(body), note); }
    }

    // ------------------------------------------------------------------ start-up

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        stateDir = Paths.get(args.length > 0 ? args[0] : "target/stub-server").toAbsolutePath();
        HttpsServer server;   // bound first, so a second copy leaves the running one's files alone
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        } catch (BindException e) {
            System.err.println("StubServer: cannot listen on 127.0.0.1:443 (" + e.getMessage()
                    + "); is another server (or an earlier StubServer) still running?");
            System.exit(2);
            return;
        }

        Files.createDirectories(stateDir);
        for (String stale : List.of("ready", "hosts", "truststore.p12", "server.p12", "server.pem", "requests.log"))
            Files.deleteIfExists(stateDir.resolve(stale));
        deleteTree(stateDir.resolve("oss"));
        deleteTree(stateDir.resolve("audio"));

        settings = (JSONObject) JSON.parse(read("settings.json"), Feature.OrderedField);
        privacy = (JSONObject) JSON.parse(read("privacy.json"), Feature.OrderedField);
        agreement = (JSONObject) JSON.parse(read("agreement.json"), Feature.OrderedField);
        anchors = (JSONArray) JSON.parse(read("anchors.json"), Feature.OrderedField);
        samples = (JSONArray) JSON.parse(read("samples.json"), Feature.OrderedField);
        bucket = settings.getString("oss_bucket");
        appPublicKey = loadPublicKey(read("app_public_key.pem"));
        registerFiles();

        List<String> names = List.of(API_HOST, ORDER_HOST, bucket + "." + API_HOST);
        server.setHttpsConfigurator(new HttpsConfigurator(makeCertificate(names)));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        Files.writeString(stateDir.resolve("hosts"), "127.0.0.1 " + String.join(" ", names) + "\n");
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try { Files.deleteIfExists(stateDir.resolve("ready")); } catch (IOException ignored) {}
        }));
        System.out.println("StubServer ready");
        System.out.flush();
        Files.writeString(stateDir.resolve("ready"), "https://127.0.0.1:443\n");
    }

    /** Fresh self-signed certificate for the served names; its trusted copy goes to truststore.p12. */
    static SSLContext makeCertificate(List<String> names) throws Exception {
        Path keystore = stateDir.resolve("server.p12"), pem = stateDir.resolve("server.pem");
        String san = names.stream().map(n -> "dns:" + n).collect(Collectors.joining(","));
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + API_HOST, "-ext", "SAN=" + san, "-keystore", keystore.toString(),
                "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keystore.toString(),
                "-storepass", STORE_PASS, "-file", pem.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", pem.toString(),
                "-keystore", stateDir.resolve("truststore.p12").toString(), "-storetype", "PKCS12", "-storepass", STORE_PASS);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, STORE_PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool " + args[0] + " failed: " + out);
    }

    // ------------------------------------------------------------------ dispatch

    static void handle(HttpExchange ex) {
        Reply reply;
        Req req = null;
        try {
            URI uri = ex.getRequestURI();
            String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse(API_HOST).replaceAll(":\\d+$", "");
            req = new Req(ex, ex.getRequestMethod(), host.toLowerCase(Locale.ROOT), uri.getPath(), uri.getRawQuery(),
                    parseForm(uri.getRawQuery()), ex.getRequestBody().readAllBytes());
            reply = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain; charset=utf-8", "internal error: " + e, "error=" + e);
        }
        // Logged before the reply goes out, so a client that has its reply finds the line there.
        String target = req == null ? "?" : req.path() + (req.rawQuery() == null ? "" : "?" + req.rawQuery());
        log(ex.getRequestMethod() + " " + target + " " + reply.status()
                + (req == null ? "" : " host=" + req.host()) + (reply.note() == null ? "" : " " + reply.note()));
        try {
            for (Map.Entry<String, String> h : reply.headers().entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            ex.getResponseHeaders().set("Content-Type", reply.contentType());
            boolean noBody = reply.body().length == 0 || "HEAD".equals(ex.getRequestMethod());
            if ("HEAD".equals(ex.getRequestMethod())) ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body().length));
            ex.sendResponseHeaders(reply.status(), noBody ? -1 : reply.body().length);
            if (!noBody) try (OutputStream out = ex.getResponseBody()) { out.write(reply.body()); }
        } catch (IOException e) {
            System.err.println("StubServer: reply failed: " + e);
        } finally {
            ex.close();
        }
    }

    static Reply route(Req r) throws Exception {
        String p = r.path();
        if (p.startsWith("/index.php/api/")) return api(r, p.substring("/index.php/api/".length()));
        if (p.equals("/index/queryOrder")) return queryOrder(r);
        boolean read = r.method().equals("GET") || r.method().equals("HEAD");
        if (p.equals("/tts/async") && r.method().equals("POST")) return speechSubmit(r);
        if (p.equals("/tts/async") && read) return speechPoll(r);
        if (read && p.startsWith("/audio/")) return madeAudio(p.substring("/audio/".length()));
        if (read && files.containsKey(p)) return generatedFile(p);
        if (read && p.equals("/download")) return Reply.text(200, "text/html; charset=utf-8",
                "<html><body><h3>" + settings.getString("app_name") + "</h3><p>本地测试版本</p></body></html>", null);
        if (r.method().equals("PUT")) return ossPut(r);
        if (read) return ossGet(r);
        return Reply.text(405, "text/plain", "method not allowed", null);
    }

    // ------------------------------------------------------------------ API host (encrypted replies)

    static Reply api(Req r, String name) throws Exception {
        Map<String, String> q = r.query();
        long now = nowSeconds();
        switch (name) {
            case "setting": return encrypted(1, "ok", settings, null);
            case "privacy": return encrypted(1, "ok", privacy, null);
            case "agreement": return encrypted(1, "ok", agreement, null);
            case "sample": return encrypted(1, "ok", page(samples, q), null);
            case "anchor": return encrypted(1, "ok", page(anchors, q), null);
            case "anchor_voice": {
                // The anchors of that voice; with an emotion given, only those with that emotion.
                String voice = q.getOrDefault("voice", "");
                String emotion = q.getOrDefault("emotion", "");
                JSONArray same = anchors.stream().map(o -> (JSONObject) o)
                        .filter(a -> voice.equals(a.getString("voice")))
                        .filter(a -> emotion.isEmpty() || emotion.equals(a.getString("emotion")))
                        .collect(Collectors.toCollection(JSONArray::new));
                return encrypted(1, "ok", page(same, q), "matches=" + same.size());
            }
            case "token": {
                String id = hex(16);
                long exp = now + 3600;
                speechTokens.put(id, exp);
                return encrypted(1, "ok", obj("Id", id, "ExpireTime", exp, "UserId", "user-" + hex(4)), "token=" + id);
            }
            case "oss_token": {
                String akid = "STS." + alnum(20);
                JSONObject cred = obj("AccessKeyId", akid, "AccessKeySecret", alnum(30),
                        "SecurityToken", "CAIS" + Base64.getEncoder().encodeToString(randomBytes(96)), "Expiration", now + 3600);
                stsCredentials.put(akid, cred);
                return encrypted(1, "ok", cred, "AccessKeyId=" + akid);
            }
            case "prepay": {
                String word = params(r).getString("word");
                if (word == null || word.isEmpty()) return encrypted(0, "word is empty", null, "rejected=empty word");
                int count = word.codePointCount(0, word.length());
                BigDecimal amount = BigDecimal.valueOf(settings.getDoubleValue("word_unit_price"))
                        .multiply(BigDecimal.valueOf(count)).setScale(2, RoundingMode.HALF_UP);
                String sn = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(ZonedDateTime.now()) + digits(6);
                orders.put(sn, obj("order_sn", sn, "amount", amount, "length", count));
                return encrypted(1, "ok", obj("amount", amount, "order_sn", sn, "length", count), "order_sn=" + sn + " length=" + count);
            }
            case "pay": {
                JSONObject in = params(r);
                JSONObject order = in.getString("order_sn") == null ? null : orders.get(in.getString("order_sn"));
                if (order == null) return encrypted(0, "order not found", null, "rejected=unknown order");
                BigDecimal asked = in.getBigDecimal("amount");
                if (asked == null || asked.subtract(order.getBigDecimal("amount")).abs().doubleValue() > 0.005)
                    return encrypted(0, "amount does not match the order", null, "rejected=amount " + asked);
                return encrypted(1, "ok", payConfig(order), "order_sn=" + order.getString("order_sn"));
            }
            default: return Reply.text(404, "text/plain", "no such API: " + name, null);
        }
    }

    /** The parameters a WeChat Pay app request needs, signed the v2 way (MD5 over sorted pairs). */
    static JSONObject payConfig(JSONObject order) throws Exception {
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("appid", settings.getString("wechat_app_id"));
        signed.put("partnerid", settings.getString("wechat_pay_mch_id"));
        // The prepayid is made up here from the time and random hex, and the sign uses payKey, a
        // random key drawn anew at each start. WeChat Pay itself issues prepay_id from its
        // unified-order call and checks the sign against the merchant's API key, so a real WeChat
        // client could not complete a payment with these parameters.
        signed.put("prepayid", "wx" + DateTimeFormatter.ofPattern("ddHHmmss").format(ZonedDateTime.now()) + hex(10));
        signed.put("package", "Sign=WXPay");
        signed.put("noncestr", hex(16));
        signed.put("timestamp", String.valueOf(nowSeconds()));
        String plain = signed.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "&key=" + payKey;
        String sign = hexOf(MessageDigest.getInstance("MD5").digest(utf8(plain))).toUpperCase(Locale.ROOT);
        order.put("prepayId", signed.get("prepayid"));
        return obj("appId", signed.get("appid"), "partnerId", signed.get("partnerid"), "prepayId", signed.get("prepayid"),
                "packageValue", signed.get("package"), "nonceStr", signed.get("noncestr"), "timeStamp", signed.get("timestamp"), "sign", sign);
    }

    static JSONArray page(JSONArray all, Map<String, String> q) {
        int page = Math.max(1, intParam(q.get("page"), 1));
        int size = Math.max(1, Math.min(100, intParam(q.get("page_size"), 20)));
        long from = (long) (page - 1) * size;
        return all.stream().skip(from).limit(size).collect(Collectors.toCollection(JSONArray::new));
    }

    static Reply encrypted(int code, String msg, Object data, String note) throws Exception {
        return Reply.text(200, "text/plain; charset=utf-8", encrypt(envelope(code, msg, data)), note);
    }

    static String envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue);
    }

    /** RSA/ECB/PKCS1Padding with the app's public key, in (keyBytes - 11)-byte blocks, Base64 (no line breaks). */
    static String encrypt(String json) throws Exception {
        byte[] plain = utf8(json);
        int keyBytes = (((RSAPublicKey) appPublicKey).getModulus().bitLength() + 7) / 8, block = keyBytes - 11;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < plain.length; off += block) {
            cipher.init(Cipher.ENCRYPT_MODE, appPublicKey);
            out.write(cipher.doFinal(plain, off, Math.min(block, plain.length - off)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ------------------------------------------------------------------ order host

    static Reply queryOrder(Req r) throws Exception {
        String sn = params(r).getString("order_sn");
        String inner = sn != null && orders.containsKey(sn)
                ? envelope(1, "ok", obj("out_trade_no", sn, "trade_state", "NOTPAY"))
                : envelope(0, "order not found", null);
        String body = JSON.toJSONString(obj("code", 1, "msg", "ok", "data", encrypt(inner)));
        return Reply.text(200, "application/json; charset=utf-8", body, "order_sn=" + sn + " trade_state=NOTPAY");
    }

    // ------------------------------------------------------------------ speech service

    static Reply speechSubmit(Req r) throws Exception {
        JSONObject body;
        try { body = JSON.parseObject(new String(r.body(), StandardCharsets.UTF_8)); } catch (Exception e) { body = null; }
        JSONObject header = body == null ? null : body.getJSONObject("header");
        JSONObject payload = body == null ? null : body.getJSONObject("payload");
        JSONObject tts = payload == null ? null : payload.getJSONObject("tts_request");
        if (header == null || tts == null) return speechError(400, 40000003, "INVALID_REQUEST: header and payload.tts_request are required", null);
        Reply refused = checkAccess(header.getString("appkey"), header.getString("token"));
        if (refused != null) return refused;

        String ssml = Optional.ofNullable(tts.getString("text")).orElse("");
        String format = Optional.ofNullable(tts.getString("format")).orElse("wav").toLowerCase(Locale.ROOT);
        if (!format.equals("wav") && !format.equals("mp3"))
            return speechError(400, 40000003, "INVALID_REQUEST: unsupported format " + format, null);
        int rate = Math.max(8000, Math.min(48000, tts.getIntValue("sample_rate") == 0 ? 16000 : tts.getIntValue("sample_rate")));
        int volume = tts.containsKey("volume") ? tts.getIntValue("volume") : 50;
        Speech speech = Speech.parse(ssml, rate, volume, tts.getIntValue("speech_rate"), tts.getIntValue("pitch_rate"));
        if (speech.spoken == 0 && speech.silence == 0)
            return speechError(400, 40000003, "INVALID_REQUEST: the SSML holds no text", "ssml=" + oneLine(ssml));

        String id = hex(16);
        Path audio = stateDir.resolve("audio").resolve(id + "." + format);
        Files.createDirectories(audio.getParent());
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(audio))) { writeWav(out, rate, speech.segments); }
        tasks.put(id, new Task(id, format, audio, new AtomicInteger()));

        JSONObject reply = speechReply("SUCCESS", obj("task_id", id));
        StringBuilder note = new StringBuilder("task=" + id + " voice=" + tts.getString("voice") + " format=" + format
                + " sample_rate=" + rate + " volume=" + volume + " speech_rate=" + tts.getIntValue("speech_rate")
                + " pitch_rate=" + tts.getIntValue("pitch_rate") + " chars=" + speech.spoken
                + String.format(Locale.ROOT, " seconds=%.2f", speech.totalSamples() / (double) rate));
        if (speech.emotion != null) note.append(" emotion=").append(speech.emotion);
        if (speech.bgm != null) note.append(" bgm=").append(speech.bgm).append(" bgm_volume=").append(speech.bgmVolume)
                .append(" bgm_stored=").append(storedObject(URI.create(speech.bgm).getHost(), URI.create(speech.bgm).getPath()) != null)
                .append(" (not mixed)");
        note.append(" ssml=").append(oneLine(ssml));
        return Reply.text(200, "application/json; charset=utf-8", reply.toJSONString(), note.toString());
    }

    static Reply speechPoll(Req r) {
        Map<String, String> q = r.query();
        Reply refused = checkAccess(q.get("appkey"), q.get("token"));
        if (refused != null) return refused;
        Task task = q.get("task_id") == null ? null : tasks.get(q.get("task_id"));
        if (task == null) return speechError(404, 40000004, "TASK_NOT_FOUND: no task " + q.get("task_id"), null);
        boolean done = task.polls().getAndIncrement() > 0;   // the first query sees the task still running
        String address = done ? "https://" + API_HOST + "/audio/" + task.id() + "." + task.format() : null;
        JSONObject data = obj("task_id", task.id(), "audio_address", address);
        JSONObject reply = speechReply(done ? "SUCCESS" : "RUNNING", data);
        if (q.get("request_id") != null) reply.put("request_id", q.get("request_id"));
        return Reply.text(200, "application/json; charset=utf-8", JSON.toJSONString(reply,
                SerializerFeature.WriteMapNullValue), "task=" + task.id() + " state=" + (done ? "SUCCESS" : "RUNNING"));
    }

    /** Null when the app key is the configured one and the token was issued here and is unexpired. */
    static Reply checkAccess(String appkey, String token) {
        if (appkey == null || !appkey.equals(settings.getString("tts_key")))
            return speechError(403, 40000002, "APPKEY_INVALID: unknown appkey " + appkey, null);
        Long exp = token == null ? null : speechTokens.get(token);
        if (exp == null) return speechError(403, 40000001, "TOKEN_INVALID: the token was not issued here", null);
        if (exp <= nowSeconds()) return speechError(403, 40000001, "TOKEN_EXPIRED: the token has expired", null);
        return null;
    }

    static JSONObject speechReply(String message, JSONObject data) {
        return obj("error_code", SPEECH_OK, "error_message", message, "request_id", hex(16), "data", data);
    }

    static Reply speechError(int status, int code, String message, String note) {
        String body = obj("error_code", code, "error_message", message, "request_id", hex(16)).toJSONString();
        return Reply.text(status, "application/json; charset=utf-8", body, "error=" + code + (note == null ? "" : " " + note));
    }

    /** The stand-in renderer: SSML in, a list of tone and silence segments out. */
    static class Speech {
        final List<double[]> segments = new ArrayList<>();   // {samples, frequency (0 = silence), amplitude}
        int spoken, silence;
        String bgm, bgmVolume, emotion;

        long totalSamples() { return segments.stream().mapToLong(s -> (long) s[0]).sum(); }

        static Speech parse(String ssml, int rate, int volume, int speechRate, int pitchRate) {
            Speech s = new Speech();
            double speed = speechRate >= 0 ? 1 + speechRate / 500.0 : 1 + speechRate / 1000.0;   // -500..500 -> 0.5x..2x
            double pitch = pitchRate >= 0 ? 1 + pitchRate / 500.0 : 1 + pitchRate / 1000.0;
            double amplitude = 0.25 * 32767 * Math.max(0, Math.min(100, volume)) / 100.0;
            long perChar = Math.round(rate * 0.2 / Math.max(0.1, speed));
            Matcher m = Pattern.compile("<[^>]*>|[^<]+").matcher(ssml);
            while (m.find()) {
                String part = m.group();
                if (part.startsWith("<")) {
                    String tag = part.replaceAll("^</?\\s*([A-Za-z]+).*$", "$1").toLowerCase(Locale.ROOT);
                    if (tag.equals("break")) {
                        String t = attr(part, "time");
                        double seconds;
                        try {
                            seconds = t.endsWith("ms") ? Double.parseDouble(t.replace("ms", "")) / 1000 : Double.parseDouble(t.replace("s", ""));
                        } catch (Exception e) {
                            seconds = 0.5;   // missing or unreadable time: a default pause
                        }
                        s.segments.add(new double[]{Math.round(seconds * rate), 0, 0});
                        s.silence++;
                    } else if (tag.equals("speak") && !part.startsWith("</")) {
                        s.bgm = attr(part, "bgm");
                        s.bgmVolume = attr(part, "backgroundMusicVolume");
                    } else if (tag.equals("emotion") && !part.startsWith("</")) {
                        s.emotion = attr(part, "category");
                    }
                    continue;
                }
                String text = part.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
                text.codePoints().filter(c -> !Character.isWhitespace(c)).forEach(c -> {
                    double freq = 220 * pitch * Math.pow(2, (c % 12) / 12.0);   // each character its own note
                    s.segments.add(new double[]{perChar, freq, amplitude});
                    s.spoken++;
                });
            }
            return s;
        }

        static String attr(String tag, String name) {
            Matcher m = Pattern.compile(name + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
            return m.find() ? m.group(1) : null;
        }
    }

    /** 16-bit mono PCM WAV: each segment is a tone (with 10 ms fades) or silence. */
    static void writeWav(OutputStream out, int rate, List<double[]> segments) throws IOException {
        long samples = segments.stream().mapToLong(s -> (long) s[0]).sum();
        long dataBytes = samples * 2;
        DataOutputStream d = new DataOutputStream(out);
        d.writeBytes("RIFF"); d.writeInt(Integer.reverseBytes((int) (36 + dataBytes))); d.writeBytes("WAVE");
        d.writeBytes("fmt "); d.writeInt(Integer.reverseBytes(16)); d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 1)); d.writeInt(Integer.reverseBytes(rate));
        d.writeInt(Integer.reverseBytes(rate * 2)); d.writeShort(Short.reverseBytes((short) 2)); d.writeShort(Short.reverseBytes((short) 16));
        d.writeBytes("data"); d.writeInt(Integer.reverseBytes((int) dataBytes));
        int fade = Math.max(1, rate / 100);
        for (double[] seg : segments) {
            long n = (long) seg[0];
            for (long i = 0; i < n; i++) {
                double v = 0;
                if (seg[1] > 0) {
                    double env = Math.min(1, Math.min(i, n - 1 - i) / (double) fade);
                    double t = 2 * Math.PI * seg[1] * i / rate;
                    v = seg[2] * env * (0.8 * Math.sin(t) + 0.2 * Math.sin(2 * t));
                }
                short sample = (short) Math.round(v);
                d.write(sample & 0xff); d.write((sample >> 8) & 0xff);
            }
        }
        d.flush();
    }

    static byte[] wav(int rate, List<double[]> segments) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { writeWav(out, rate, segments); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    static Reply madeAudio(String name) throws IOException {
        String id = name.replaceAll("\\..*$", "");
        Task task = tasks.get(id);
        if (task == null || !name.equals(id + "." + task.format()) || !Files.exists(task.audio()))
            return Reply.text(404, "text/plain", "no such audio", null);
        return Reply.of(200, "audio/wav", Files.readAllBytes(task.audio()), "task=" + id);
    }

    // ------------------------------------------------------------------ generated files (avatars, auditions, samples)

    static void registerFiles() {
        for (int i = 0; i < anchors.size(); i++) {
            JSONObject a = anchors.getJSONObject(i);
            Color colour = Color.getHSBColor((i * 0.618034f) % 1f, 0.55f, 0.85f);
            files.put(URI.create(a.getString("avatar_url")).getPath(), () -> png(colour));
            double freq = 150 + Math.floorMod(a.getString("voice").hashCode(), 200);
            int notes = 3 + Math.floorMod(String.valueOf(a.getString("emotion")).hashCode(), 4);
            files.put(URI.create(a.getString("audition_url")).getPath(), () -> {
                List<double[]> segs = new ArrayList<>();
                for (int n = 0; n < notes; n++) {
                    segs.add(new double[]{16000 * 0.35, freq * Math.pow(2, n / 12.0), 6000});
                    segs.add(new double[]{16000 * 0.1, 0, 0});
                }
                return wav(16000, segs);
            });
        }
        for (int i = 0; i < samples.size(); i++) {
            JSONObject s = samples.getJSONObject(i);
            String[] mmss = s.getString("duration").split(":");
            int seconds = Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
            double freq = 196 * Math.pow(2, (i % 12) / 12.0);
            files.put(URI.create(s.getString("url")).getPath(), () -> {
                List<double[]> segs = new ArrayList<>();
                for (int note = 0; note < seconds * 2; note++) {   // a 0.4 s note and a 0.1 s rest, twice a second
                    segs.add(new double[]{16000 * 0.4, freq * (1 + (note % 4) / 8.0), 5000});
                    segs.add(new double[]{16000 * 0.1, 0, 0});
                }
                return wav(16000, segs);
            });
        }
    }

    static byte[] png(Color colour) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    static Reply generatedFile(String path) {
        byte[] bytes = fileCache.computeIfAbsent(path, k -> files.get(k).get());
        return Reply.of(200, path.endsWith(".png") ? "image/png" : "audio/wav", bytes, null);
    }

    // ------------------------------------------------------------------ object storage

    /** The object key a request names: bucket as subdomain, bucket as first path segment, or (custom domain) none. */
    static String objectKey(String host, String path) {
        if (host.equals(bucket + "." + API_HOST)) return path.substring(1);
        if (path.startsWith("/" + bucket + "/")) return path.substring(bucket.length() + 2);
        return path.substring(1);
    }

    static Path objectFile(String key) {
        Path root = stateDir.resolve("oss").resolve(bucket).normalize(), file = root.resolve(key).normalize();
        return key.isEmpty() || !file.startsWith(root) ? null : file;
    }

    static Path storedObject(String host, String path) {
        Path f = host == null || path == null ? null : objectFile(objectKey(host.toLowerCase(Locale.ROOT), path));
        return f != null && Files.isRegularFile(f) ? f : null;
    }

    static Reply ossPut(Req r) throws Exception {
        String key = objectKey(r.host(), r.path());
        Path file = objectFile(key);
        if (file == null) return ossError(400, "InvalidObjectName", "The object name is not valid.", "key=" + key);
        String auth = Optional.ofNullable(r.header("Authorization")).orElse("");
        Matcher m = Pattern.compile("^OSS ([^:]+):(.+)$").matcher(auth);
        if (!m.matches()) return ossError(403, "AccessDenied", "An OSS V1 Authorization header is required.", "key=" + key);
        JSONObject cred = stsCredentials.get(m.group(1));
        if (cred == null) return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.", "key=" + key);
        if (cred.getLongValue("Expiration") <= nowSeconds())
            return ossError(403, "SecurityTokenExpired", "The security token you provided has expired.", "key=" + key);
        if (!cred.getString("SecurityToken").equals(r.header("x-oss-security-token")))
            return ossError(403, "InvalidSecurityToken", "The security token you provided is invalid.", "key=" + key);
        String date = r.header("Date");
        try {
            long skew = Math.abs(ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() - nowSeconds());
            if (skew > 900) return ossError(403, "RequestTimeTooSkewed", "The difference between the request time and the current time is too large.", "key=" + key);
        } catch (Exception e) {
            return ossError(403, "AccessDenied", "A valid Date header is required.", "key=" + key);
        }
        String expected = sign(cred.getString("AccessKeySecret"), stringToSign(r, "/" + bucket + "/" + key));
        if (!MessageDigest.isEqual(utf8(expected), utf8(m.group(2))))
            return ossError(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.", "key=" + key);

        // Content-MD5 enters the signed string but is never compared with the body. OSS answers a
        // mismatching Content-MD5 with InvalidDigest, whereas this server stores the body anyway.
        Files.createDirectories(file.getParent());
        Files.write(file, r.body());
        // com.sun.net.httpserver sends these names as "Etag", "X-oss-request-id", ...; the OSS SDK looks
        // headers up case-sensitively, so its PutObjectResult shows no ETag. The upload itself succeeds.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("ETag", "\"" + hexOf(MessageDigest.getInstance("MD5").digest(r.body())).toUpperCase(Locale.ROOT) + "\"");
        headers.put("x-oss-request-id", hex(12));
        headers.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(r.body())));
        return new Reply(200, "application/xml", new byte[0], headers, "key=" + key + " size=" + r.body().length);
    }

    /** OSS V1: VERB, Content-MD5, Content-Type, Date, then x-oss-* headers (sorted, lower-cased) and the resource. */
    static String stringToSign(Req r, String resource) {
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        r.ex().getRequestHeaders().forEach((k, v) -> {
            if (k.toLowerCase(Locale.ROOT).startsWith("x-oss-")) ossHeaders.put(k.toLowerCase(Locale.ROOT), v.get(0).trim());
        });
        StringBuilder sb = new StringBuilder(r.method()).append('\n')
                .append(Optional.ofNullable(r.header("Content-MD5")).orElse("")).append('\n')
                .append(Optional.ofNullable(r.header("Content-Type")).orElse("")).append('\n')
                .append(Optional.ofNullable(r.header("Date")).orElse("")).append('\n');
        ossHeaders.forEach((k, v) -> sb.append(k).append(':').append(v).append('\n'));
        // Only /bucket/key is signed as the resource. OSS V1 also appends the signed sub-resources
        // of the query string (such as ?acl or ?uploads) to it, so such a request would be signed
        // one way by the client and checked another way here, and would get SignatureDoesNotMatch
        // where OSS accepts it.
        return sb.append(resource).toString();
    }

    static String sign(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(utf8(secret), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(utf8(text)));
    }

    static Reply ossGet(Req r) throws IOException {
        Path file = storedObject(r.host(), r.path());
        if (file == null) return ossError(404, "NoSuchKey", "The specified key does not exist.", null);
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".m4a") ? "audio/mp4"
                : name.endsWith(".aac") ? "audio/aac" : name.endsWith(".ogg") ? "audio/ogg" : name.endsWith(".flac") ? "audio/flac"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        // Any Range header is ignored, and the whole object always comes back with status 200. OSS
        // answers a valid range with 206 and only the bytes asked for.
        return Reply.of(200, type, Files.readAllBytes(file), "size=" + Files.size(file));
    }

    static Reply ossError(int status, String code, String message, String note) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + hex(12) + "</RequestId>\n  <HostId>" + API_HOST + "</HostId>\n</Error>\n";
        return new Reply(status, "application/xml", utf8(xml), Map.of("x-oss-request-id", hex(12)),
                "oss_error=" + code + (note == null ? "" : " " + note));
    }

    /** CRC-64/XZ (ECMA-182 polynomial, reflected), the checksum object storage reports for uploads. */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }

    // ------------------------------------------------------------------ small helpers

    /** Request parameters: the query string, then a JSON object body or a form body on top. */
    static JSONObject params(Req r) {
        JSONObject p = new JSONObject(new LinkedHashMap<String, Object>(r.query()));
        String body = new String(r.body(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try { p.putAll(JSON.parseObject(body)); } catch (Exception ignored) {}
        } else if (!body.isEmpty()) {
            p.putAll(parseForm(body));
        }
        return p;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static PublicKey loadPublicKey(String pem) throws Exception {
        String b64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(b64)));
    }

    static synchronized void log(String line) {
        try {
            Files.writeString(stateDir.resolve("requests.log"), ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT)
                    + " " + line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("StubServer: cannot write requests.log: " + e);
        }
    }

    static String read(String name) throws IOException { return Files.readString(dataDir.resolve(name)); }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static String oneLine(String s) { return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n"); }
    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
    static long nowSeconds() { return System.currentTimeMillis() / 1000; }
    static int intParam(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; } }
    static byte[] randomBytes(int n) { byte[] b = new byte[n]; RANDOM.nextBytes(b); return b; }
    static String hex(int bytes) { return hexOf(randomBytes(bytes)); }
    static String hexOf(byte[] b) { StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02x", x)); return sb.toString(); }
    static String digits(int n) { StringBuilder sb = new StringBuilder(); for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10)); return sb.toString(); }
    static String alnum(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return sb.toString();
    }
}
