/*
 * Declines a pending friend request. The caller names the sender, the matching request is found
 * through FriendMethods and deleted by its receiver and sender ids, and the caller gets the
 * decline-friend-request message. Unlike accepting, the other player is not notified.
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
import dev.dann.friendsPlugin.data.types.FriendRequest;
import dev.dann.friendsPlugin.data.types.Placeholder;
import dev.dann.friendsPlugin.data.types.PlaceholderValue;

import java.sql.SQLException;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class DeclineRequestCommand implements Command<CommandSource> {

    @Override
    public int run(CommandContext<CommandSource> context) {
        Player source = (Player) context.getSource();
        try {
            String otherPlayerName = context.getArgument("playerName", String.class);
            // A null result means no request ties the typed name to the caller, so nothing is
            // deleted and a fixed red message is shown.
            FriendRequest friendRequest = FriendMethods.DoesFriendRequestExistByName(source.getUniqueId().toString(), otherPlayerName);
            if (friendRequest == null) {
                source.sendMessage(Configs.GetMessage("prefix").append(
                        Component.text("You have no friend request from that player", NamedTextColor.RED)
                ));
                return Command.SINGLE_SUCCESS;
            }

            // The ids come from the stored request rather than the typed name, so the delete
            // targets exactly the pair that was found.
            FriendMethods.DestroyFriendRequests(friendRequest.receivedId, friendRequest.senderId);
            source.sendMessage(Configs.GetMessage("prefix").append(
                    PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                            new PlaceholderValue(
                                    Placeholder.other_player_name, otherPlayerName
                            )
                    ), Configs.messages.getString("decline-friend-request"))
            ));

            return SINGLE_SUCCESS;
        } catch (SQLException e) {
            // SQL failures from the lookup or the delete are rethrown unchecked, so the caller
            // sees no success message.
            throw new RuntimeException(e);
        }
    }
}
