// Stand-in for Brigadier, the command library of the Velocity proxy: a small working replacement.
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * The source of a typed command and the values of the arguments parsed from it, by name.
 */
public final class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        // An unknown name gives null here; Brigadier throws IllegalArgumentException.
        return type.cast(arguments.get(name));
    }
}
