package app.io;

/**
 * A set of byte strings flattened into a trie for BufferSearchKt.select. Each node is its size and
 * a prefix index (or -1), then either a scan (negative size: that many bytes, then the next step)
 * or a select (n bytes, then n next steps). A step >= 0 is a result index, a negative one the
 * negated offset of the next node.
 */
public final class SelectOptions {
    public final int[] trie;

    public SelectOptions(int[] trie) {
        this.trie = trie;
    }
}
