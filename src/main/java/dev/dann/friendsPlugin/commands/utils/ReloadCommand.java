/*
 * Brigadier command handler that reloads the config and message documents, registers the commands
 * again on the proxy, and confirms to the sender with the prefixed message. An IOException from
 * reloading is rethrown unchecked, so no confirmation is sent in that case.
 */
package dev.dann.friendsPlugin.commands.utils;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.velocitypowered.api.command.CommandSource;

import dev.dann.friendsPlugin.FriendsPlugin;
import dev.dann.friendsPlugin.commands.CommandManager;
import dev.dann.friendsPlugin.data.Configs;

import java.io.IOException;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class ReloadCommand implements Command<CommandSource> {

    @Override
    public int run(CommandContext<CommandSource> context) {
        try {
            Configs.reload();
            // Runs after Configs.reload, so anything read from the config while re-registering
            // comes from the freshly loaded documents.
            CommandManager.ReloadCommands(FriendsPlugin.instance.getProxy());
            context.getSource().sendMessage(Configs.GetMessage("prefix").append(Component.text("Reloaded all configs!", NamedTextColor.GREEN)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return Command.SINGLE_SUCCESS;
    }
}
