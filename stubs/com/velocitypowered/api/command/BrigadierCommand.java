// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/**
 * A Brigadier command tree, registered under its root literal.
 */
public final class BrigadierCommand {
    private final LiteralArgumentBuilder<CommandSource> node;

    public BrigadierCommand(LiteralArgumentBuilder<CommandSource> node) {
        this.node = node;
    }

    /**
     * Returns the unbuilt builder; Velocity's returns the built LiteralCommandNode.
     */
    public LiteralArgumentBuilder<CommandSource> getNode() {
        return node;
    }

    public static LiteralArgumentBuilder<CommandSource> literalArgumentBuilder(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static RequiredArgumentBuilder<CommandSource> requiredArgumentBuilder(String name, StringArgumentType type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
