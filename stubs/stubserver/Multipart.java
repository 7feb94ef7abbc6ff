// Stub server standing in for the app's REST, visit and sign-in servers (tests and runs only)
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Request bodies: multipart/form-data parts and url-encoded forms. */
final class Multipart {

    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** Parts in body order; an empty list when the content type is not multipart. */
    static List<Part> parse(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return parts;
        }
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                boundary = param.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            pos += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headersEnd < 0) {
                break;
            }
            String name = null;
            String filename = null;
            String type = null;
            for (String line : new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (header.equals("content-disposition")) {
                    Matcher m = NAME.matcher(value);
                    if (m.find()) {
                        name = m.group(1);
                    }
                    m = FILENAME.matcher(value);
                    if (m.find()) {
                        filename = m.group(1);
                    }
                } else if (header.equals("content-type")) {
                    type = value;
                }
            }
            int start = headersEnd + 4;
            int end = indexOf(body, nextDelimiter, start);
            if (end < 0) {
                break;
            }
            parts.add(new Part(name, filename, type, Arrays.copyOfRange(body, start, end)));
            pos = end + 2;
        }
        return parts;
    }

    /** Text of the first part with this name, or null. */
    static String field(List<Part> parts, String name) {
        for (Part part : parts) {
            if (name.equals(part.name)) {
                return part.text();
            }
        }
        return null;
    }

    /** Decodes "a=1&b=2" (a query string or a form body); null gives an empty map. */
    static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(key), decode(value));
        }
        return values;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Multipart() {
    }
}
