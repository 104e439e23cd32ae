// Stand-in for Brigadier's CommandSyntaxException: a typed line that doesn't fit the command tree.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's takes an exception type and message, not a plain string.
     */
    public CommandSyntaxException(String message) { super(message); }
}
