/*
 * Searches and reads inside an okio Buffer's circular list of segments without copying them into
 * one array. rangeEquals compares a byte array against bytes that may span several segments,
 * readUtf8Line consumes one line up to a known newline index, and select walks an Options trie
 * over the buffer's bytes to find which option prefixes it. Segments are followed through next,
 * and the list wraps back to head, which select uses to detect the end of input. Only readUtf8Line
 * removes bytes from the buffer.
 */
package app.io.buffer;

import java.io.EOFException;

import kotlin.text.Charsets;
import okio.Buffer;
import okio.Options;
import okio.Segment;

public abstract class BufferSearchKt {

    /**
     * Index n holds the ASCII code of hex digit n, so index 11 gives 'b'.
     */
    public static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes(Charsets.UTF_8);

    /**
     * Byte 0 is not checked here, so the caller must have matched it. headPos holds bytes[1]'s
     * byte and may equal head.limit.
     */
    public static final boolean rangeEquals(Segment head, int headPos, byte[] bytes, int bytesLength) {
        // Local copies let a hop to the next segment reassign just these four values.
        int limit = head.limit;
        byte[] data = head.data;

        for (int i = 1; i < bytesLength; i++) {
            // On reaching the segment's limit the loop moves to the next segment; it never checks
            // for wrapping back to head, so bytesLength - 1 bytes must remain after the match
            // start.
            if (headPos == limit) {
                head = head.next;
                headPos = head.pos;
                limit = head.limit;
                data = head.data;
            }
            // The first mismatch ends the search; with bytesLength 1 the loop body never runs and
            // the result is true.
            if (data[headPos] != bytes[i]) {
                return false;
            }
            headPos++;
        }

        return true;
    }

    public static final String readUtf8Line(Buffer buffer, long newline) throws EOFException {
        // newline is the index of the '\n' byte, and 13 is '\r'; the newline > 0 guard avoids
        // reading index -1 for an empty first line. For "ab\r\n", newline is 3, byte 2 is '\r', so
        // "ab" is read and both terminator bytes are skipped.
        if (newline > 0 && buffer.getByte(newline - 1) == 13) {
            // String behavior for cr/lf end lines.
            String result = buffer.readString(newline - 1, Charsets.UTF_8);
            buffer.skip(2);
            return result;
        }

        // String doesn't end with cr/lf.
        String result = buffer.readString(newline, Charsets.UTF_8);
        // For "ab\n", newline is 2, so "ab" is read and skip(1) drops only the '\n'.
        buffer.skip(1);
        return result;
    }

    /**
     * Returns the index of the option that prefixes the buffer, or -1. With selectTruncated set, -2
     * means the input ended before the trie could decide.
     */
    public static final int select(Buffer buffer, Options options, boolean selectTruncated) {
        Segment head = buffer.head;
        // An empty buffer has no head segment, so nothing can match.
        if (head == null) {
            return selectTruncated ? -2 : -1;
        }

        Segment segment = head;
        byte[] data = head.data;
        int pos = head.pos;
        int limit = head.limit;
        // Holds the most recent option found to end exactly at the bytes matched so far; it is the
        // answer when the trie cannot go further.
        int value = -1;
        int triePos = 0;

        navigateTrie:
        while (true) {
            // Each trie node starts with scanOrSelect and the option index ending at that node, or
            // -1. A negative scanOrSelect is minus the length of a byte run followed by one next
            // step; a positive one is a branch count, followed by that many bytes and then that
            // many next steps.
            int[] trie = options.getTrie$okio();
            int scanOrSelect = trie[triePos];
            int possiblePrefixIndex = trie[triePos + 1];
            triePos += 2;
            if (possiblePrefixIndex != -1) {
                value = possiblePrefixIndex;
            }

            // A null segment means the previous step consumed the last input byte.
            if (segment == null) {
                break;
            }

            int nextStep;
            int nextPos;
            if (scanOrSelect < 0) {
                // Scan: the input must match a run of trie bytes one after another.
                int trieLimit = triePos + scanOrSelect * -1;
                while (true) {
                    nextPos = pos + 1;
                    // Masking makes the byte unsigned (0 to 255) to match the int values stored in
                    // the trie.
                    int current = data[pos] & 0xff;
                    int nextTriePos = triePos + 1;
                    if (current != trie[triePos]) {
                        return value;
                    }
                    boolean scanComplete = nextTriePos == trieLimit;
                    if (nextPos == limit) {
                        segment = segment.next;
                        nextPos = segment.pos;
                        limit = segment.limit;
                        data = segment.data;
                        // Coming back to head means the circular list is used up; if the run is
                        // not finished, the input is only a prefix of this trie path.
                        if (segment == head) {
                            if (!scanComplete) {
                                // The input ran out before the scan finished.
                                break navigateTrie;
                            }
                            // Clearing segment makes the next pass stop after recording that
                            // node's option.
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        // The entry right after the run is the next step.
                        nextStep = trie[nextTriePos];
                        break;
                    }
                    pos = nextPos;
                    triePos = nextTriePos;
                }
            } else {
                // Select: follow the branch whose byte equals the next input byte.
                nextPos = pos + 1;
                int current = data[pos] & 0xff;
                // With scanOrSelect 2, branch bytes sit at triePos and triePos + 1, and their next
                // steps sit at triePos + 2 and triePos + 3.
                int selectLimit = triePos + scanOrSelect;
                while (true) {
                    // No branch byte matched the input byte.
                    if (triePos == selectLimit) {
                        return value;
                    }
                    if (current == trie[triePos]) {
                        nextStep = trie[triePos + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.next;
                            nextPos = segment.pos;
                            limit = segment.limit;
                            data = segment.data;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    triePos++;
                }
            }

            // A non-negative step is a final option index; a negative one is the negated start of
            // the next node, so -10 resumes at triePos 10.
            if (nextStep >= 0) {
                return nextStep;
            }
            triePos = -nextStep;
            pos = nextPos;
        }

        // Reached only when input ran out mid-trie; -2 is returned even if value is set, because a
        // longer option could still match once more bytes arrive.
        if (selectTruncated) {
            return -2;
        }
        return value;
    }
}
