// Part of the fastnbt stand-in: parses and writes NBT as SNBT text (e.g. {a:1b,b:"x",c:[I;1,2]}).
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Snbt {
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)(e[-+]?\\d+)?[bslfd]?", Pattern.CASE_INSENSITIVE);
    private static final Pattern PLAIN = Pattern.compile("[A-Za-z0-9._+-]+");

    private final String s;
    private int pos;

    private Snbt(String s) {
        this.s = s;
    }

    static Map<String, Object> parseCompound(String text) {
        Snbt p = new Snbt(text);
        Object v = p.value();
        p.skip();
        if (!(v instanceof Map) || p.pos != text.length()) {
            throw new IllegalArgumentException("Not an SNBT compound: " + text);
        }
        return NCompound.asMap(v);
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
    }

    private boolean accept(char c) {
        skip();
        if (pos < s.length() && s.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!accept(c)) {
            throw new IllegalArgumentException("Expected '" + c + "' at " + pos + " in " + s);
        }
    }

    private Object value() {
        skip();
        if (accept('{')) {
            Map<String, Object> map = new LinkedHashMap<>();
            if (!accept('}')) {
                do {
                    skip();
                    String key = s.charAt(pos) == '"' || s.charAt(pos) == '\'' ? quoted() : plain();
                    expect(':');
                    map.put(key, value());
                } while (accept(','));
                expect('}');
            }
            return map;
        }
        if (accept('[')) {
            return list();
        }
        skip();
        if (pos < s.length() && (s.charAt(pos) == '"' || s.charAt(pos) == '\'')) {
            return quoted();
        }
        return scalar(plain());
    }

    private Object list() {
        char kind = pos + 1 < s.length() && s.charAt(pos + 1) == ';' ? Character.toUpperCase(s.charAt(pos)) : 0;
        if (kind != 0) {
            pos += 2;
        }
        List<Object> items = new ArrayList<>();
        if (!accept(']')) {
            do {
                items.add(value());
            } while (accept(','));
            expect(']');
        }
        if (kind == 0) {
            return items;
        }
        // Any prefix letter other than B or I, as in [X;1], gives a long array here, where
        // Minecraft's SNBT parser rejects an unknown array type.
        Object array = Array.newInstance(kind == 'B' ? byte.class : kind == 'I' ? int.class : long.class, items.size());
        for (int i = 0; i < items.size(); i++) {
            Number n = (Number) items.get(i);
            Array.set(array, i, kind == 'B' ? (Object) n.byteValue() : kind == 'I' ? (Object) n.intValue() : (Object) n.longValue());
        }
        return array;
    }

    private String quoted() {
        char q = s.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (s.charAt(pos) != q) {
            char c = s.charAt(pos++);
            if (c == '\\') {
                c = s.charAt(pos++);
                switch (c) {
                    case 'n' -> c = '\n';
                    case 't' -> c = '\t';
                    case 'r' -> c = '\r';
                    case 'u' -> {
                        c = (char) Integer.parseInt(s.substring(pos, pos + 4), 16);
                        pos += 4;
                    }
                    default -> {
                    }
                }
            }
            b.append(c);
        }
        pos++;
        return b.toString();
    }

    private String plain() {
        int start = pos;
        while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "._+-".indexOf(s.charAt(pos)) >= 0)) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("Unexpected character at " + pos + " in " + s);
        }
        return s.substring(start, pos);
    }

    /** A number with its NBT suffix, true/false as bytes, anything else an unquoted string. */
    private static Object scalar(String t) {
        if (t.equals("true") || t.equals("false")) {
            return (byte) (t.equals("true") ? 1 : 0);
        }
        if (!NUMBER.matcher(t).matches()) {
            return t;
        }
        char last = Character.toLowerCase(t.charAt(t.length() - 1));
        String n = Character.isLetter(last) ? t.substring(0, t.length() - 1) : t;
        try {
            return switch (last) {
                case 'b' -> Byte.parseByte(n);
                case 's' -> Short.parseShort(n);
                case 'l' -> Long.parseLong(n);
                case 'f' -> Float.parseFloat(n);
                case 'd' -> Double.parseDouble(n);
                default -> n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.parseDouble(n) : (Object) Integer.parseInt(n);
            };
        } catch (NumberFormatException e) {
            return t;
        }
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map<?, ?> m) {
            b.append('{');
            m.forEach((k, x) -> {
                if (b.charAt(b.length() - 1) != '{') {
                    b.append(',');
                }
                String key = (String) k;
                b.append(PLAIN.matcher(key).matches() ? key : quote(key)).append(':');
                write(b, x);
            });
            b.append('}');
        } else if (v instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) {
                b.append(i > 0 ? "," : "");
                write(b, l.get(i));
            }
            b.append(']');
        } else if (v != null && v.getClass().isArray()) {
            char kind = v instanceof byte[] ? 'B' : v instanceof int[] ? 'I' : 'L';
            b.append('[').append(kind).append(';');
            for (int i = 0; i < Array.getLength(v); i++) {
                b.append(i > 0 ? "," : "");
                write(b, Array.get(v, i));
            }
            b.append(']');
        } else if (v instanceof String str) {
            b.append(quote(str));
        } else if (v instanceof Boolean bool) {
            b.append(bool ? "1b" : "0b");
        } else {
            b.append(v).append(v instanceof Byte ? "b" : v instanceof Short ? "s"
                    : v instanceof Long ? "L" : v instanceof Float ? "f" : v instanceof Double ? "d" : "");
        }
    }

    private static String quote(String str) {
        // Strings are always wrapped in double quotes here, with inner double quotes escaped;
        // Minecraft picks single quotes when the first quote character in the text is a double
        // quote.
        return '"' + str.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
