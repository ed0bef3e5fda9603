package com.seltetec.util;

import java.util.Map;

/**
 * Base for indented plain-text dumps for logs: titled blocks holding "name: value" lines.
 */
public abstract class FormattedText {

    private static final String INDENT = "  ";

    protected final StringBuilder sb = new StringBuilder();

    /**
     * Builds the text; the subclasses return sb.toString().
     */
    public abstract String format();

    /**
     * Opens a block: the title at the given level; its lines go one level deeper.
     */
    protected void section(int level, String title) {
        line(level, title + " {");
    }

    /**
     * Closes the block opened at the given level.
     */
    protected void endSection(int level) {
        line(level, "}");
    }

    /**
     * A "name: value" line; a null value prints as null.
     */
    protected void nv(int level, String name, Object value) {
        line(level, name + ": " + value);
    }

    /**
     * Each line of the text at the given level.
     */
    protected void text(int level, String text) {
        // Splits on both \n and \r\n, so Windows line ends leave no stray \r. String.split drops
        // trailing empty strings, so a final newline adds no blank line.
        for (String s : text.split("\r?\n")) {
            line(level, s);
        }
    }

    /**
     * The map as a titled block of "name: value" lines; a null map prints nothing.
     */
    protected void map(int level, String title, Map<String, String> map) {
        if (map == null) {
            return;
        }
        section(level, title);
        for (Map.Entry<String, String> e : map.entrySet()) {
            nv(level + 1, e.getKey(), e.getValue());
        }
        endSection(level);
    }

    /**
     * Every line is ended with \n and indented by two spaces per level, so level 2 gives four
     * spaces.
     */
    private void line(int level, String s) {
        for (int i = 0; i < level; i++) {
            sb.append(INDENT);
        }
        sb.append(s).append('\n');
    }
}
