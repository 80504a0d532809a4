// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.command;

/**
 * Registering an alias that is already taken replaces the command under it.
 */
public interface CommandManager {
    CommandMeta.Builder metaBuilder(String alias);

    void register(CommandMeta meta, SimpleCommand command);

    void register(BrigadierCommand command);

    void unregister(String alias);
}
