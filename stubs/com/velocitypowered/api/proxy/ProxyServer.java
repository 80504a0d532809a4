// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

public interface ProxyServer {
    CommandManager getCommandManager();

    Collection<Player> getAllPlayers();

    /**
     * Looks the name up regardless of case.
     */
    Optional<Player> getPlayer(String username);

    Optional<Player> getPlayer(UUID uuid);
}
