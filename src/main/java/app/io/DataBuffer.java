package app.io;

import java.nio.charset.Charset;

/**
 * Bytes held in a ring of segments starting at head; head is null when the buffer is empty.
 */
public final class DataBuffer {
    public DataSegment head;

    /**
     * Walks the segments from head, e.g. index 5 over segments of 3 and 4 bytes is the second
     * segment's byte 2.
     */
    public byte getByte(long index) {
        DataSegment segment = head;
        while (index >= segment.limit - segment.pos) {
            index -= segment.limit - segment.pos;
            segment = segment.next;
        }
        return segment.data[(int) (segment.pos + index)];
    }

    /**
     * Reads byteCount bytes and consumes them.
     */
    public String readString(long byteCount, Charset charset) {
        byte[] bytes = new byte[(int) byteCount];
        int offset = 0;
        while (offset < bytes.length) {
            int count = Math.min(bytes.length - offset, head.limit - head.pos);
            System.arraycopy(head.data, head.pos, bytes, offset, count);
            offset += count;
            skip(count);
        }
        return new String(bytes, charset);
    }

    /**
     * Consumes byteCount bytes. A used-up segment leaves the ring and head moves on to the next;
     * when the last one goes, head becomes null.
     */
    public void skip(long byteCount) {
        while (byteCount > 0) {
            int count = (int) Math.min(byteCount, head.limit - head.pos);
            head.pos += count;
            byteCount -= count;
            if (head.pos == head.limit) {
                DataSegment tail = head;
                while (tail.next != head) {
                    tail = tail.next;
                }
                if (tail == head) {
                    head = null;
                } else {
                    tail.next = head.next;
                    head = head.next;
                }
            }
        }
    }
}
