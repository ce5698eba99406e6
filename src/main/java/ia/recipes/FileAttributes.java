package ia.recipes;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.UserDefinedFileAttributeView;

/**
 * Named flags kept as user-defined attributes of a file. Where the file system has none, flags
 * are neither kept nor found.
 */
public class FileAttributes {
    public static void setFlag(File file, String flag) {
        UserDefinedFileAttributeView view = Files.getFileAttributeView(file.toPath(), UserDefinedFileAttributeView.class);
        try {
            if (view != null) view.write(flag, ByteBuffer.wrap(new byte[]{1}));
        } catch (Throwable ignored) {
        }
    }

    public static boolean hasFlag(File file, String flag) {
        UserDefinedFileAttributeView view = Files.getFileAttributeView(file.toPath(), UserDefinedFileAttributeView.class);
        try {
            return view != null && view.list().contains(flag);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
