/*
 * Sends a friend request from the caller to an online player, or completes the friendship when
 * that player has already asked the caller. run passes through checks in a fixed order: the target
 * is online, is not the caller, is not already a friend, and has no outgoing request pending from
 * the caller. A pending incoming request is then accepted. Only if all of these pass is a new
 * request stored and both players told. Each check ends the command with its own message, and
 * database errors are rethrown unchecked.
 */
package dev.dann.friendsPlugin.commands.friends;

import com.google.common.collect.Lists;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.Player;

import dev.dann.friendsPlugin.FriendsPlugin;
import dev.dann.friendsPlugin.commands.PlaceholderManager;
import dev.dann.friendsPlugin.data.Configs;
import dev.dann.friendsPlugin.data.methods.FriendMethods;
import dev.dann.friendsPlugin.data.types.FriendRequest;
import dev.dann.friendsPlugin.data.types.Placeholder;
import dev.dann.friendsPlugin.data.types.PlaceholderValue;

import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class RequestCommand implements Command<CommandSource> {
    @Override
    public int run(CommandContext<CommandSource> context) {
        Player source = (Player) context.getSource();
        try {
            // Only online players can be requested, since the target comes from the proxy's live
            // player lookup by name.
            Optional<Player> tempToRequest = FriendsPlugin.instance.getProxy().getPlayer(context.getArgument("playerName", String.class));
            if (tempToRequest.isEmpty()) {
                source.sendMessage(Configs.GetMessage("prefix").append(
                        Component.text("The player you tried to request is not online", NamedTextColor.RED)
                ));
                return Command.SINGLE_SUCCESS;
            }

            Player toRequest = tempToRequest.get();
            // The caller's own UUID is refused, so no self-request is stored.
            if (toRequest.getUniqueId().equals(source.getUniqueId())) {
                source.sendMessage(Configs.GetMessage("prefix").append(
                        Component.text("You cannot add yourself as a friend", NamedTextColor.RED)
                ));
                return Command.SINGLE_SUCCESS;
            }

            // Existing friends are refused before any request lookup, so this command never stores
            // a request between two friends.
            boolean alreadyFriends = FriendMethods.AreFriends(source.getUniqueId().toString(), toRequest.getUniqueId().toString());
            if (alreadyFriends) {
                source.sendMessage(
                        Component.text("You are already friends with this player", NamedTextColor.RED));
                return Command.SINGLE_SUCCESS;
            }

            // Argument order is sender then receiver, the caller being the sender here.
            FriendRequest outgoingRequest = FriendMethods.DoesFriendRequestExist(source.getUniqueId().toString(), toRequest.getUniqueId().toString());
            // A second request in the same direction is refused rather than stored again.
            if (outgoingRequest != null) {
                source.sendMessage(
                        Component.text("You already have a friend request sent to this player", NamedTextColor.RED));
                return Command.SINGLE_SUCCESS;
            }

            // The arguments are swapped here, the target as sender and the caller as receiver, to
            // find a request coming the other way.
            FriendRequest incomingRequest = FriendMethods.DoesFriendRequestExist(toRequest.getUniqueId().toString(), source.getUniqueId().toString());
            // A pending request from the target is accepted, and both players are told, instead of
            // sending a new request.
            if (incomingRequest != null) {
                // Accept the incoming request from the requested player
                FriendMethods.AddFriend(incomingRequest);
                // Both players get accept-friend-request with each other's name, the same texts
                // AcceptRequestCommand sends.
                source.sendMessage(Configs.GetMessage("prefix").append(
                        PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                                new PlaceholderValue(Placeholder.other_player_name, toRequest.getUsername())
                        ), Configs.messages.getString("accept-friend-request"))
                ));
                toRequest.sendMessage(Configs.GetMessage("prefix").append(
                        PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                                new PlaceholderValue(Placeholder.other_player_name, source.getUsername())
                        ), Configs.messages.getString("accept-friend-request"))
                ));
                return Command.SINGLE_SUCCESS;
            }

            // The new request lists the target's id and name before the caller's. It is dated with
            // today's date at day precision, the value RequestsListCommand later shows.
            FriendMethods.SendFriendRequest(new FriendRequest(
                    toRequest.getUniqueId().toString(),
                    source.getUniqueId().toString(),
                    toRequest.getUsername(),
                    source.getUsername(),
                    Date.valueOf(LocalDate.now())
            ));

            source.sendMessage(Configs.GetMessage("prefix").append(
                    PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                            new PlaceholderValue(Placeholder.other_player_name, toRequest.getUsername())
                    ), Configs.messages.getString("sent-friend-request"))
            ));
            // The target was found online above, so the notice goes to them directly.
            toRequest.sendMessage(Configs.GetMessage("prefix").append(
                    PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                            new PlaceholderValue(
                                    Placeholder.other_player_name, source.getUsername()
                            )
                    ), Configs.messages.getString("received-friend-request"))
            ));
            return Command.SINGLE_SUCCESS;
        } catch (SQLException e) {
            // SQL failures from any lookup or write propagate unchecked, and the remaining
            // messages are skipped.
            throw new RuntimeException(e);
        }
    }

}
