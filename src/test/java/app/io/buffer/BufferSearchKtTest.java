package app.io.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.io.DataBuffer;
import app.io.DataSegment;
import app.io.SelectOptions;

import org.junit.Test;

public class BufferSearchKtTest {

    // Options "ab" (0) and "cd" (1): a select node for 'a'/'c', then a one-byte scan for each.
    private static final SelectOptions OPTIONS = new SelectOptions(new int[] {
            2, -1, 'a', 'c', -6, -10, -1, -1, 'b', 0, -1, -1, 'd', 1});

    private static DataBuffer buffer(String... parts) {
        DataBuffer buffer = new DataBuffer();
        DataSegment tail = null;
        for (String part : parts) {
            DataSegment segment = new DataSegment();
            segment.data = part.getBytes();
            segment.limit = segment.data.length;
            if (tail == null) {
                buffer.head = segment;
            } else {
                tail.next = segment;
            }
            tail = segment;
        }
        tail.next = buffer.head;
        return buffer;
    }

    @Test
    public void selectFindsThePrefixingOption() {
        assertEquals(1, BufferSearchKt.select(buffer("cdx"), OPTIONS, false));
        assertEquals(-1, BufferSearchKt.select(buffer("ax"), OPTIONS, false));
        assertEquals(-2, BufferSearchKt.select(buffer("a"), OPTIONS, true));
        assertEquals(0, BufferSearchKt.select(buffer("a", "b"), OPTIONS, false));
    }

    @Test
    public void readUtf8LineWithLfAndCrLf() {
        DataBuffer buffer = buffer("ab\nc", "d\r\nx");
        assertEquals("ab", BufferSearchKt.readUtf8Line(buffer, 2));
        assertEquals("cd", BufferSearchKt.readUtf8Line(buffer, 3));
        assertEquals('x', buffer.getByte(0));
    }

    @Test
    public void rangeEqualsAcrossASegmentBoundary() {
        DataSegment head = buffer("ab", "cd").head;
        assertTrue(BufferSearchKt.rangeEquals(head, 1, "abcd".getBytes(), 4));
        assertFalse(BufferSearchKt.rangeEquals(head, 1, "abce".getBytes(), 4));
    }
}
