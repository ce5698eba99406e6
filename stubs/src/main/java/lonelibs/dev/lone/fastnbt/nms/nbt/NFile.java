// Stand-in for fastnbt's lonelibs.dev.lone.fastnbt.nms.nbt.NFile: a compound loaded from and saved to a gzipped NBT file.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

public class NFile extends NCompound {
    private final File file;

    /** A missing or empty file gives an empty compound; an unreadable one throws UncheckedIOException. */
    public NFile(File file) {
        super(read(file));
        this.file = file;
    }

    private static Map<String, Object> read(File file) {
        try {
            return NbtIo.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read NBT file " + file, e);
        }
    }

    public void save() throws IOException {
        NbtIo.write(map, file);
    }
}
