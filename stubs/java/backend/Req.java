// Stand-in for the app's backend: one parsed request (query, form or multipart fields, uploaded files).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Req {

    private static final Pattern ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");
    /** Form fields the app always URL-encodes before sending (text that may hold spaces). */
    private static final Set<String> ENCODED = Set.of("contents", "content", "acontents", "acontact", "aLog");
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> fields = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The app's version from the hv header, "" when absent. */
    final String version;
    private boolean mMultipart;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        query = form(ex.getRequestURI().getRawQuery());
        String hv = ex.getRequestHeaders().getFirst("hv");
        version = hv == null ? "" : URLDecoder.decode(hv, "UTF-8");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(bo);
        byte[] body = bo.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        mMultipart = b >= 0;
        if (mMultipart) {
            multipart(body, ("--" + type.substring(b + 9).split(";")[0].replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            fields.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
    }

    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private void multipart(byte[] body, byte[] boundary) {
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int head = at + boundary.length + 2;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(body, boundary, head);
            if (split < 0 || next < 0) {
                break;
            }
            Matcher m = DISPOSITION.matcher(new String(body, head, split - head, StandardCharsets.UTF_8));
            byte[] value = Arrays.copyOfRange(body, split + 4, next - 2);
            if (m.find()) {
                if (m.group(2) != null) {
                    files.put(m.group(1), value);
                } else {
                    fields.put(m.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    boolean has(String k) {
        return fields.containsKey(k);
    }

    /**
     * A field. Values the app URL-encoded once more before sending are decoded again: multipart
     * text, the ENCODED fields, and any value that still holds %XX (encrypted values never do).
     */
    String p(String k) {
        String v = fields.containsKey(k) ? fields.get(k) : query.get(k);
        try {
            boolean encoded = mMultipart || ENCODED.contains(k) || v != null && ESCAPE.matcher(v).find();
            return v != null && encoded ? URLDecoder.decode(v, "UTF-8") : v;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return v;
        }
    }

    /** A field as text, "" when absent. */
    String s(String k) {
        String v = p(k);
        return v == null ? "" : v;
    }

    int i(String k, int def) {
        try {
            return Integer.parseInt(s(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field the app sent through DesUtil.encrypt (DES/ECB/PKCS5, key "Hm8KeyDs", Base64), decrypted; plain text passes. */
    String plain(String k) {
        String v = s(k);
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("Hm8KeyDs".getBytes(StandardCharsets.US_ASCII), "DES"));
            return new String(c.doFinal(Base64.getDecoder().decode(v.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return v;
        }
    }

    /** A DES-encrypted JSON field, an empty object when absent or unreadable. */
    JSONObject json(String k) {
        try {
            JSONObject o = JSON.parseObject(plain(k));
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }
}
