// Stub backend: a small working replacement of the app's server, for tests and the README's start.
package stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves the API of BaseService under /api/ from {@link State}, plus the captcha image, splash, banner and
 * event images, avatars, the update archive, the payment provider's recharge and authorization
 * pages and the invite registration page. Test hooks read and set the state of the running backend.
 */
public final class StubBackend {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final String[] COLOURS = {"banner1", "FF5A36", "banner2", "3F7FE0", "event1", "2EAD5B", "event2", "8E44AD", "event3", "16A6A6", "splash", "F5A623"};
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");
    private static volatile HttpServer server;
    private static int port, remotePort;

    private StubBackend() {
    }

    public static void main(String[] args) throws InterruptedException {
        // Without an argument the backend listens on 18080, on the loopback address only.
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        if (server == null) throw new IllegalStateException("port in use");
        Thread.currentThread().join();
    }

    public static synchronized void start(int p) {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
            s.createContext("/", StubBackend::handle);
            s.start();
            server = s;
            port = p;
            remotePort = 0;
            System.out.println("stub backend on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + p + "/");
        } catch (BindException e) {
            // Already served, e.g. by this class from another Robolectric sandbox: the hooks go there over HTTP.
            remotePort = p;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        remotePort = 0;
    }

    /** The image code issued for the phone; issues one when none is outstanding. */
    public static String imageCode(String phone) {
        return hook("image", phone, null);
    }

    /** The last SMS code issued for the phone, or null. */
    public static String smsCode(String phone) {
        return hook("sms", phone, null);
    }

    /** Sets whether the user has authorized withdrawals with the payment provider. */
    public static void setAuthorized(String phone, boolean authorized) {
        hook("auth", phone, String.valueOf(authorized));
    }

    /** Credits the user's balance as the provider's recharge page does. */
    public static void recharge(String phone, long fen) {
        hook("recharge", phone, String.valueOf(fen));
    }

    /** The last feedback kept: phone, content and the byte count of its "uploadfile" image (0 for none). */
    public static String lastFeedback() {
        return hook("feedback", null, null);
    }

    /** Back to the seeded state. */
    public static void reset() {
        hook("reset", null, null);
    }

    private static String hook(String name, String phone, String value) {
        // Hooks run in this process unless start() found the port taken; then they go over HTTP to
        // /stub/hook, with value appended without URL encoding.
        if (server != null || remotePort == 0) return State.hook(name, phone, value);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + remotePort
                    + "/stub/hook?name=" + name + "&phone=" + URLEncoder.encode(phone == null ? "" : phone, "UTF-8")
                    + "&value=" + (value == null ? "" : value)).openConnection();
            if (c.getResponseCode() != 200) throw new IllegalStateException(new String(read(c.getErrorStream()), UTF8));
            String r = new String(read(c.getInputStream()), UTF8);
            return r.isEmpty() ? null : r;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            Map<String, State.Part> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body, type, p, files);
            else form(new String(body, UTF8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
            // Drops the first path segment and a trailing .png, so "/static/banner1.png" gives
            // "banner1"; an even COLOURS index means the name matched a key.
            String name = path.replaceAll("^/\\w+/|\\.png$", "");
            int colour = Arrays.asList(COLOURS).indexOf(name);
            State.Part avatar = path.startsWith("/avatar/") ? State.avatar(name) : null;
            // /api/user/config is left out here because it is answered as the authorization HTML
            // page further down.
            if (path.startsWith("/api/") && !path.equals("/api/user/config")) {
                json(ex, 200, State.api(path.substring(5), p, files, base));
            } else if (path.equals("/image/code/phone")) {
                send(ex, 200, "image/png", png(100, 40, 0xF0F0F0, State.imageCode(p.get("phone"))));
            } else if (path.startsWith("/static/") && colour >= 0 && colour % 2 == 0) {
                send(ex, 200, "image/png", png(750, 300, Integer.parseInt(COLOURS[colour + 1], 16), ""));
            } else if (avatar != null) {
                send(ex, 200, avatar.type, avatar.data);
            } else if (path.equals("/download/update.apk")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(b)) {
                    z.putNextEntry(new ZipEntry("update.txt"));
                    z.write(("update " + State.LATEST + "\n").getBytes(UTF8));
                }
                send(ex, 200, "application/vnd.android.package-archive", b.toByteArray());
            } else if (path.equals("/openapi/recharge")) {
                html(ex, "充值", State.recharge(p));
            } else if (path.equals("/api/user/config")) {
                html(ex, "授权", State.authorize(p));
            } else if (path.equals("/h5/register")) {
                html(ex, "注册", "<form method=post action=/api/user/register><input type=hidden name=channelId value=h5>"
                        + "<input type=hidden name=invateCode value=\"" + String.valueOf(p.get("invateCode")).replaceAll("[^\\w-]", "") + "\">"
                        + "<p>手机号 <input name=phone onchange=\"document.getElementById('c').src='/image/code/phone?phone='+this.value\"></p>"
                        + "<p>图形验证码 <input name=imageCode> <img id=c></p><p><button formaction=/api/sms/send>获取短信验证码</button></p>"
                        + "<p>短信验证码 <input name=smsCode></p><p>密码 <input name=password type=password></p><p><button>注册</button></p></form>");
            } else if (path.startsWith("/h5/")) {
                html(ex, State.title(name), "");
            } else if (path.equals("/stub/hook")) {
                String r = State.hook(p.get("name"), p.get("phone"), p.get("value"));
                send(ex, 200, "text/plain; charset=utf-8", (r == null ? "" : r).getBytes(UTF8));
            } else {
                json(ex, 404, State.m("code", 404, "msg", "not found"));
            }
        } catch (State.Fail f) {
            json(ex, f.status, f.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, State.m("code", 500, "msg", String.valueOf(e)));
        }
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF8));
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpExchange takes -1 as "no body", so an empty response is sent without one.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: plain fields into p, file parts into files. */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, State.Part> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        // A CRLF is put in front so the first delimiter has the same form as the ones between
        // parts.
        byte[] b = new byte[body.length + 2], delimiter = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        for (int i = find(b, delimiter, 0); i >= 0; ) {
            int start = i + delimiter.length, next = find(b, delimiter, start), head = find(b, "\r\n\r\n".getBytes(UTF8), start);
            // Stops at the closing delimiter, which has no further delimiter after it.
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(b, start, head - start, UTF8);
            Matcher n = NAME.matcher(headers), t = TYPE.matcher(headers);
            byte[] data = Arrays.copyOfRange(b, head + 4, next);
            if (n.find() && headers.contains("filename=")) files.put(n.group(1), new State.Part(t.find() ? t.group(1).trim() : "application/octet-stream", data));
            else if (n.find(0)) p.put(n.group(1), new String(data, UTF8));
            i = next;
        }
    }

    private static int find(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A solid PNG, with the digits drawn as seven-segment figures. */
    private static byte[] png(int w, int h, int rgb, String digits) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, w, h, rgb);
        for (int i = 0; i < digits.length(); i++) {
            int s = SEGMENTS[digits.charAt(i) - '0'], x = 12 + i * 20, y = 8, sw = 14, sh = 24, t = 3;
            int[][] r = {{x, y, sw, t}, {x + sw - t, y, t, sh / 2}, {x + sw - t, y + sh / 2, t, sh / 2}, {x, y + sh - t, sw, t},
                    {x, y + sh / 2, t, sh / 2}, {x, y, t, sh / 2}, {x, y + sh / 2 - 1, sw, t}};
            for (int k = 0; k < 7; k++) if ((s >> k & 1) != 0) fill(img, r[k][0], r[k][1], r[k][2], r[k][3], 0x333333);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int i = x; i < x + w; i++) for (int j = y; j < y + h; j++) img.setRGB(i, j, rgb);
    }
}
