// Stand-in for the Velocity API, so the plug-in builds and runs without the real proxy.
package com.velocitypowered.api.command;

import net.kyori.adventure.text.Component;

public interface CommandSource {
    void sendMessage(Component message);

    boolean hasPermission(String permission);
}
