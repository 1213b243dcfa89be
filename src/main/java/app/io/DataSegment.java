package app.io;

/**
 * A run of bytes in data from pos up to limit. The segments of a buffer form a ring through next.
 */
public final class DataSegment {
    public byte[] data;
    public int pos;
    public int limit;
    public DataSegment next;
}
