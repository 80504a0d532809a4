// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.command;

/**
 * A command that gets the words typed after its alias as arguments.
 */
public interface SimpleCommand {
    void execute(Invocation invocation);

    default boolean hasPermission(Invocation invocation) {
        return true;
    }

    interface Invocation {
        CommandSource source();

        /**
         * The words after the alias; empty when none were typed.
         */
        String[] arguments();
    }
}
