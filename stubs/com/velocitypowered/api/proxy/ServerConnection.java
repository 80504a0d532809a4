// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.proxy.server.ServerInfo;

/**
 * A player's connection to the server they are on.
 */
public interface ServerConnection {
    ServerInfo getServerInfo();
}
