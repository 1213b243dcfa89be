package app.io;

// SKELETON
public final class DataSegment {
    public byte[] data;
    public int pos;
    public int limit;
    public DataSegment next;
}
