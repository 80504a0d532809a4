/*
 * Accepts a pending friend request as a Brigadier command. The caller names the player who sent
 * it, and the request is looked up in storage and turned into a friendship through
 * FriendMethods.AddFriend. Both sides are then told with the accept-friend-request message. The
 * sender is notified only if the proxy finds them online under that name, and database errors
 * surface as unchecked exceptions.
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

import java.sql.SQLException;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class AcceptRequestCommand implements Command<CommandSource> {
    @Override
    public int run(CommandContext<CommandSource> context) {
        // The source is cast to Player, so the command expects a player caller, whose UUID keys
        // the request lookup.
        Player source = (Player) context.getSource();
        try {
            String otherPlayerName = context.getArgument("playerName", String.class);
            // Looks up a request between the caller's UUID and the typed name. Null means none
            // exists, which is handled next; a found request carries the ids AddFriend needs.
            FriendRequest friendRequest = FriendMethods.DoesFriendRequestExistByName(source.getUniqueId().toString(), otherPlayerName);
            if (friendRequest == null) {
                source.sendMessage(Configs.GetMessage("prefix").append(
                        Component.text("You have no friend request from that player", NamedTextColor.RED)
                ));
                return Command.SINGLE_SUCCESS;
            }
            // Once this succeeds the friendship exists, so every message after it reports
            // acceptance.
            FriendMethods.AddFriend(friendRequest);
            source.sendMessage(Configs.GetMessage("prefix").append(
                    PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                            new PlaceholderValue(
                                    Placeholder.other_player_name, otherPlayerName
                            )
                    ), Configs.messages.getString("accept-friend-request"))
            ));
            // The same message key is reused for the other player with the caller's name filled
            // in, so one template reads right from both sides.
            Optional<Player> otherPlayer = FriendsPlugin.instance.getProxy().getPlayer(otherPlayerName);
            otherPlayer.ifPresent(player -> {
                player.sendMessage(Configs.GetMessage("prefix").append(
                        PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                                new PlaceholderValue(
                                        Placeholder.other_player_name, source.getUsername()
                                )
                        ), Configs.messages.getString("accept-friend-request"))
                ));
            });

            return SINGLE_SUCCESS;
        } catch (SQLException e) {
            // SQL failures from the lookup or AddFriend propagate unchecked, and no message is
            // sent in that case.
            throw new RuntimeException(e);
        }
    }

}
