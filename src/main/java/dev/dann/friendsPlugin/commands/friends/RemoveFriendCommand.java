/*
 * Removes a friendship named by the caller. FriendMethods.HasFriendWithName looks the name up
 * among the caller's friends, RemoveFriend deletes the link by both UUIDs, and the caller gets the
 * remove-friend message. The removed player is not notified and need not be online.
 */
package dev.dann.friendsPlugin.commands.friends;

import com.google.common.collect.Lists;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.Player;

import dev.dann.friendsPlugin.commands.PlaceholderManager;
import dev.dann.friendsPlugin.data.Configs;
import dev.dann.friendsPlugin.data.methods.FriendMethods;
import dev.dann.friendsPlugin.data.types.Friend;
import dev.dann.friendsPlugin.data.types.Placeholder;
import dev.dann.friendsPlugin.data.types.PlaceholderValue;

import java.sql.SQLException;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class RemoveFriendCommand implements Command<CommandSource> {


    @Override
    public int run(CommandContext<CommandSource> context) {
        Player source = (Player) context.getSource();
        String nameToRemove = context.getArgument("playerName", String.class);
        try {
            // Returns the matching friend record or null; null stops here with no database change.
            Friend friend = FriendMethods.HasFriendWithName(source.getUniqueId().toString(), nameToRemove);
            if (friend == null) {
                source.sendMessage(Configs.GetMessage("prefix").append(
                        Component.text("You aren't friends with anyone with that name", NamedTextColor.RED)
                ));
                return Command.SINGLE_SUCCESS;
            }

            // The stored friend id, not the typed name, identifies whom to remove.
            FriendMethods.RemoveFriend(source.getUniqueId().toString(), friend.id);
            // The confirmation uses the name stored in the friend record rather than the typed
            // text.
            source.sendMessage(Configs.GetMessage("prefix").append(
                    PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                            new PlaceholderValue(
                                    Placeholder.other_player_name, friend.name
                            )
                    ), Configs.messages.getString("remove-friend"))
            ));
            return Command.SINGLE_SUCCESS;
        } catch (SQLException e) {
            // SQL failures from the lookup or the removal propagate unchecked.
            throw new RuntimeException(e);
        }
    }
}
