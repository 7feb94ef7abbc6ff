package core.util.text.builder;

/**
 * Factory for StringBuilder.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    /**
     * A builder that starts with the given text.
     */
    public static StringBuilder newBuilder(String text) {
        // Throws NullPointerException for null text.
        return new StringBuilder(text);
    }
}
