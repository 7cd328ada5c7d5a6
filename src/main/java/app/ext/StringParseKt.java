package app.ext;

public final class StringParseKt {

    /**
     * Convenience function for string parsing.
     * @param value Object whose string form is parsed.
     * @return An integer parsed from the string.
     */
    public static final int toInt(Object value) {
        // Throws NumberFormatException for text that is not a plain integer, including surrounding
        // whitespace. A null value throws NullPointerException.
        return Integer.parseInt(value.toString());
    }
}
