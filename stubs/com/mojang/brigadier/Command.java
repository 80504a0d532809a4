// Stand-in for Brigadier, the command library of the Velocity proxy: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    int SINGLE_SUCCESS = 1;

    /**
     * Brigadier's run may throw CommandSyntaxException; this one declares none.
     */
    int run(CommandContext<S> context);
}
