// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.event.proxy;

/**
 * Fired when the proxy stops.
 */
public final class ProxyShutdownEvent {
}
