// Part of the fastnbt stand-in: reads and writes compounds in the gzipped binary NBT file format.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class NbtIo {
    private NbtIo() {
    }

    static Map<String, Object> read(File file) throws IOException {
        // A missing or empty file gives an empty compound here, while Minecraft's NbtIo fails with
        // an I/O error when the file is missing.
        if (!file.isFile() || file.length() == 0) {
            return new LinkedHashMap<>();
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            if (in.readByte() != 10) {
                throw new IOException("Root tag is not a compound");
            }
            in.readUTF();
            return NCompound.asMap(readPayload(in, 10));
        }
    }

    /** Writes to a temporary file first, so a failed write leaves the old file whole. */
    static void write(Map<String, Object> map, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        Files.createDirectories(parent.toPath());
        File tmp = new File(parent, file.getName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp))))) {
            out.writeByte(10);
            out.writeUTF("");
            writePayload(out, map);
        }
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static int id(Object v) {
        if (v instanceof Byte || v instanceof Boolean) {
            return 1;
        }
        if (v instanceof Short) {
            return 2;
        }
        if (v instanceof Integer) {
            return 3;
        }
        if (v instanceof Long) {
            return 4;
        }
        if (v instanceof Float) {
            return 5;
        }
        if (v instanceof Double) {
            return 6;
        }
        if (v instanceof byte[]) {
            return 7;
        }
        if (v instanceof String) {
            return 8;
        }
        if (v instanceof List) {
            return 9;
        }
        if (v instanceof Map) {
            return 10;
        }
        if (v instanceof int[]) {
            return 11;
        }
        if (v instanceof long[]) {
            return 12;
        }
        throw new IllegalArgumentException("Not an NBT value: " + v.getClass().getName());
    }

    private static void writePayload(DataOutput out, Object v) throws IOException {
        switch (id(v)) {
            case 1 -> out.writeByte(v instanceof Boolean b ? (b ? 1 : 0) : (Byte) v);
            case 2 -> out.writeShort((Short) v);
            case 3 -> out.writeInt((Integer) v);
            case 4 -> out.writeLong((Long) v);
            case 5 -> out.writeFloat((Float) v);
            case 6 -> out.writeDouble((Double) v);
            case 7 -> {
                out.writeInt(((byte[]) v).length);
                out.write((byte[]) v);
            }
            case 8 -> out.writeUTF((String) v);
            case 9 -> {
                List<?> list = (List<?>) v;
                out.writeByte(list.isEmpty() ? 0 : id(list.get(0)));
                out.writeInt(list.size());
                for (Object x : list) {
                    writePayload(out, x);
                }
            }
            case 10 -> {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    out.writeByte(id(e.getValue()));
                    out.writeUTF((String) e.getKey());
                    writePayload(out, e.getValue());
                }
                out.writeByte(0);
            }
            case 11 -> {
                out.writeInt(((int[]) v).length);
                for (int x : (int[]) v) {
                    out.writeInt(x);
                }
            }
            default -> {
                out.writeInt(((long[]) v).length);
                for (long x : (long[]) v) {
                    out.writeLong(x);
                }
            }
        }
    }

    private static Object readPayload(DataInput in, int id) throws IOException {
        return switch (id) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 7 -> {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                yield a;
            }
            case 8 -> in.readUTF();
            case 9 -> {
                int type = in.readByte();
                int n = in.readInt();
                List<Object> list = new ArrayList<>(Math.max(0, n));
                for (int i = 0; i < n; i++) {
                    list.add(readPayload(in, type));
                }
                yield list;
            }
            case 10 -> {
                Map<String, Object> map = new LinkedHashMap<>();
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    map.put(key, readPayload(in, t));
                }
                yield map;
            }
            case 11 -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readInt();
                }
                yield a;
            }
            case 12 -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readLong();
                }
                yield a;
            }
            default -> throw new IOException("Unknown NBT tag id " + id);
        };
    }
}
