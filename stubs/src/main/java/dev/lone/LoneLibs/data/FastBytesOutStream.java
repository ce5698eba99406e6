// Stand-in for LoneLibs' dev.lone.LoneLibs.data.FastBytesOutStream: a byte buffer stream that exposes its array.
package dev.lone.LoneLibs.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class FastBytesOutStream extends ByteArrayOutputStream {
    public FastBytesOutStream() {
    }

    public FastBytesOutStream(int size) {
        super(size);
    }

    @Override
    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    /** The backing array without copying; only the first size() bytes are content. */
    public byte[] raw() {
        return buf;
    }

    public InputStream toInputStream() {
        return new ByteArrayInputStream(buf, 0, count);
    }

    /** Skips n bytes, which stay zero until overwritten. */
    public void seekAdd(int n) {
        write(new byte[n], 0, n);
    }

    /** Overwrites bytes from pos on, growing the content if they reach past its end. */
    public void writeAt(byte[] b, int pos) {
        int end = pos + b.length;
        if (end > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(end, buf.length * 2));
        }
        System.arraycopy(b, 0, buf, pos, b.length);
        count = Math.max(count, end);
    }

    public void writeToOther(OutputStream out) throws IOException {
        out.write(buf, 0, count);
    }

    public void writeToOther(RandomAccessFile out) throws IOException {
        out.write(buf, 0, count);
    }
}
