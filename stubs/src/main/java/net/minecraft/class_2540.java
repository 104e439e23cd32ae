// Stand-in for Minecraft's class_2540 (a packet buffer): bytes written at the end, read from the front.
package net.minecraft;

import java.util.Arrays;

public class class_2540 {
    private byte[] data;
    private int readerIndex, writerIndex;

    public class_2540() { this(new byte[0]); }

    // A buffer holding these bytes, ready to read.
    public class_2540(byte[] data) {
        this.data = data.clone();
        this.writerIndex = data.length;
    }

    public class_2540 method_52983(byte[] bytes) {
        if (writerIndex + bytes.length > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes.length));
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public int readableBytes() { return writerIndex - readerIndex; }

    public class_2540 method_52979(byte[] into) {
        if (into.length > readableBytes()) throw new IndexOutOfBoundsException("read " + into.length + " of " + readableBytes());
        System.arraycopy(data, readerIndex, into, 0, into.length);
        readerIndex += into.length;
        return this;
    }

    public class_2540 method_52994(int n) {
        if (n > readableBytes()) throw new IndexOutOfBoundsException("skip " + n + " of " + readableBytes());
        readerIndex += n;
        return this;
    }
}
