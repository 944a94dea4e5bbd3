// Stand-in for Brigadier's string argument: one word, or a double-quoted phrase.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType {
    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** The word, without the quotes of a quoted phrase. */
    public String parse(String word) {
        return word.startsWith("\"") ? word.substring(1, word.length() - 1) : word;
    }
}
