// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.proxy.server;

public final class ServerInfo {
    private final String name;

    /**
     * Takes no address, unlike Velocity's constructor.
     */
    public ServerInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
