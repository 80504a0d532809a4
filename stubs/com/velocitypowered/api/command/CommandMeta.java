// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.command;

import java.util.Collection;
import java.util.List;

/**
 * The alias a SimpleCommand is registered under.
 */
public final class CommandMeta {
    private final String alias;

    private CommandMeta(String alias) {
        this.alias = alias;
    }

    public Collection<String> getAliases() {
        return List.of(alias);
    }

    public static final class Builder {
        private final String alias;

        public Builder(String alias) {
            this.alias = alias;
        }

        /**
         * The plugin is ignored here; Velocity records it on the meta.
         */
        public Builder plugin(Object plugin) {
            return this;
        }

        public CommandMeta build() {
            return new CommandMeta(alias);
        }
    }
}
