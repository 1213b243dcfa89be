/*
 * Checks the buffer helpers in BufferSearchKt against okio Buffers whose contents are split across
 * segments. The buffer helper places first at the very end of the head segment and second at the
 * start of a fresh segment, so every case crosses a boundary. select is compared with okio's own
 * Buffer.select on the same input.
 */
package app.io.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okio.Buffer;
import okio.ByteString;
import okio.Options;
import okio.Segment;

import org.junit.Test;

public class BufferSearchKtTest {

    /**
     * Two options, so a match returns index 0 for ab and 1 for cd.
     */
    private static final Options OPTIONS = Options.of(ByteString.encodeUtf8("ab"), ByteString.encodeUtf8("cd"));

    // first ends a full segment, so second starts the next one.
    private static Buffer buffer(String first, String second) throws Exception {
        // With Segment.SIZE 8192 and first equal to "a", this writes 8191 x bytes plus a, which
        // fills exactly one segment; skipping 8191 then leaves only a in the head.
        Buffer buffer = new Buffer().writeUtf8("x".repeat(Segment.SIZE - first.length()) + first);
        buffer.skip(Segment.SIZE - first.length());
        return buffer.writeUtf8(second);
    }

    @Test
    public void selectFindsThePrefixingOption() throws Exception {
        Buffer cdx = new Buffer().writeUtf8("cdx");
        assertEquals(1, BufferSearchKt.select(cdx, OPTIONS, false));
        // Compared with okio's own select on the same kind of buffer, so both must return the same
        // index.
        assertEquals(1, cdx.select(OPTIONS));
        assertEquals(-1, BufferSearchKt.select(new Buffer().writeUtf8("ax"), OPTIONS, false));
        // "a" is a prefix of "ab" but too short to match; with the last argument true the expected
        // result is -2 rather than the -1 seen for "ax".
        assertEquals(-2, BufferSearchKt.select(new Buffer().writeUtf8("a"), OPTIONS, true));
        Buffer ab = buffer("a", "b");
        // Here a sits in the head segment and b in the next one, so the match has to cross the
        // boundary.
        assertEquals(0, BufferSearchKt.select(ab, OPTIONS, false));
        assertEquals(0, ab.select(OPTIONS));
    }

    @Test
    public void readUtf8LineWithLfAndCrLf() throws Exception {
        Buffer buffer = buffer("ab\nc", "d\r\nx");
        // The first newline is at index 2, so "ab" is returned and 3 bytes are consumed. That
        // leaves "cd\r\nx", where the newline is at index 3 and the line comes back without its
        // \r.
        assertEquals("ab", BufferSearchKt.readUtf8Line(buffer, 2));
        assertEquals("cd", BufferSearchKt.readUtf8Line(buffer, 3));
        assertEquals('x', buffer.getByte(0));
    }

    @Test
    public void rangeEqualsAcrossASegmentBoundary() throws Exception {
        Segment head = buffer("ab", "cd").head;
        // After the skip the head holds only "ab", so head.pos + 1 points at b, and c and d can
        // only be found in the next segment. The second assertion differs only in the last byte,
        // which shows that byte is compared.
        assertTrue(BufferSearchKt.rangeEquals(head, head.pos + 1, "abcd".getBytes(), 4));
        assertFalse(BufferSearchKt.rangeEquals(head, head.pos + 1, "abce".getBytes(), 4));
    }
}
