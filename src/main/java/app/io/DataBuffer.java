package app.io;

import java.nio.charset.Charset;

// SKELETON
public final class DataBuffer {
    public DataSegment head;

    public byte getByte(long index) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public String readString(long byteCount, Charset charset) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public void skip(long byteCount) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
