package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets used to turn text into bytes and back.
 */
public final class TextEncodings {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
