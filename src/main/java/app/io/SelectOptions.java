package app.io;

// SKELETON
public final class SelectOptions {
    public int[] trie;
}
