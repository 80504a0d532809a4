// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.event.proxy;

/**
 * Fired once the proxy has loaded its plug-ins.
 */
public final class ProxyInitializeEvent {
}
