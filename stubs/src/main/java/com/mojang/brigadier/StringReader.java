// Stand-in for Brigadier's StringReader: a cursor over a typed command line.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    /**
     * Brigadier takes just a string (cursor zero) or another reader.
     */
    public StringReader(String string, int cursor) {
        this.string = string;
        this.cursor = cursor;
    }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public String getRemaining() { return string.substring(cursor); }
}
