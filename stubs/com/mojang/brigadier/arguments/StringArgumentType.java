// Stand-in for Brigadier, the command library of the Velocity proxy: a small working replacement.
package com.mojang.brigadier.arguments;

/**
 * A string argument: one word, or the rest of the line.
 */
public enum StringArgumentType {
    SINGLE_WORD,
    GREEDY_PHRASE;

    /**
     * Brigadier also has a quoted-phrase type, absent here.
     */
    public static StringArgumentType word() {
        return SINGLE_WORD;
    }

    public static StringArgumentType greedyString() {
        return GREEDY_PHRASE;
    }
}
