/*
 * Toggles whether the calling player receives copies of friend messages by adding or removing
 * their UUID string in the toggled list of Configs.spylist and saving that file.
 * MessageCommand.sendFriendsSpy reads the same list. Only players holding friends.spy can run it.
 */
package dev.dann.friendsPlugin.commands.friends;

import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import dev.dann.friendsPlugin.data.Configs;

import java.io.IOException;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class MessageSpyCommand implements SimpleCommand {

    @Override
    public void execute(final Invocation invocation) {
        Player player = (Player) invocation.source();
        // The list is read fresh on each call and written back whole after the change.
        List<String> toggledUUIDs = Configs.spylist.getStringList("toggled");

        // Membership decides the direction: a present UUID is removed, which disables spying, and
        // an absent one is added.
        if (toggledUUIDs.contains(player.getUniqueId().toString())) {
            try {
                 toggledUUIDs.remove(player.getUniqueId().toString());
                 Configs.spylist.set("toggled", toggledUUIDs);
                 // The file is saved before the confirmation is sent, so a failed save ends in an
                 // exception and no message.
                 Configs.spylist.save();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            player.sendMessage(
                    Configs.GetMessage("prefix").append(
                            Component.text("Friend-Spy has been disabled", NamedTextColor.RED)
                    )
            );
            return;
        }

        try {
            toggledUUIDs.add(player.getUniqueId().toString());
            Configs.spylist.set("toggled", toggledUUIDs);
            Configs.spylist.save();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        player.sendMessage(
                Configs.GetMessage("prefix").append(
                        Component.text("Friend-Spy has been enabled", NamedTextColor.GREEN)
                )
        );
    }

    @Override
    public boolean hasPermission(final Invocation invocation) {
        // Requiring friends.spy here matches the check sendFriendsSpy makes before sending copies.
        return invocation.source() instanceof Player && invocation.source().hasPermission("friends.spy");
    }

}
