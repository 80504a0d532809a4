/*
 * Sends a private message from the caller to an online friend and copies it to players who have
 * turned on message spying. run checks, in order, that the named player is online, that the two
 * are friends, and that no word is on the blocked-words list. Only then is the messaging template
 * sent to both players and sendFriendsSpy called. The spy list is the toggled list in
 * Configs.spylist, which MessageSpyCommand maintains.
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
import dev.dann.friendsPlugin.data.types.Placeholder;
import dev.dann.friendsPlugin.data.types.PlaceholderValue;

import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class MessageCommand implements Command<CommandSource> {

    /**
     * Sends the spy-message template, filled with the target's name and the text, to online
     * players who have friends.spy and are in the toggled list. Permission is checked at send
     * time, so a toggled player who loses it stops receiving copies.
     */
    void sendFriendsSpy(CommandContext<CommandSource> context, String msg, Player target) {
        Player source = (Player) context.getSource();
        FriendsPlugin.instance.getProxy().getAllPlayers().forEach((player) -> {
            if (player.hasPermission("friends.spy")) {
                // The toggled list is read from Configs.spylist once for every online player with
                // the spy permission.
                if (Configs.spylist.getStringList("toggled").contains(player.getUniqueId().toString())) {
                    if (player.getUniqueId() != target.getUniqueId() && player.getUniqueId() != source.getUniqueId()) {
                        player.sendMessage(PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                                new PlaceholderValue(Placeholder.other_player_name, target.getUsername()),
                                new PlaceholderValue(Placeholder.message, msg)
                        ), Configs.messages.getString("spy-message")));
                    }
                }
            }
        });
    }

    @Override
    public int run(CommandContext<CommandSource> context) {
        Player source = (Player) context.getSource();
        String nameToMessage = context.getArgument("playerName", String.class);
        // The proxy lookup by name finds only online players, so an offline friend gets the
        // not-online message.
        Optional<Player> tempToMessage = FriendsPlugin.instance.getProxy().getPlayer(nameToMessage);
        if (tempToMessage.isEmpty()) {
            source.sendMessage(Configs.GetMessage("prefix").append(
                    Component.text("That player is not online", NamedTextColor.RED)
            ));
            return Command.SINGLE_SUCCESS;
        }


        Player toMessage = tempToMessage.get();
        // Friendship is checked by the two UUIDs, not by the typed name.
        boolean areFriends = FriendMethods.AreFriends(source.getUniqueId().toString(), toMessage.getUniqueId().toString());
        if (!areFriends) {
            source.sendMessage(Configs.GetMessage("prefix").append(
                    PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                            new PlaceholderValue(
                                    Placeholder.other_player_name, toMessage.getUsername()
                            )
                    ), Configs.messages.getString("player-not-friend"))
            ));
            return Command.SINGLE_SUCCESS;
        }

        // The message argument is read only after the friend check, so messages to non-friends
        // never reach the word filter.
        String msg = context.getArgument("message", String.class);

        // The text is split on single spaces, and each word is compared case-insensitively against
        // whole blocked words. With a blocked word bad, "BAD day" is stopped but "bad!" is not.
        // One match stops the whole message before anything is sent.
        for (String word : msg.split(" ")) {
            for (String bannedWord : Configs.config.getStringList("blocked-words")) {
                if (word.equalsIgnoreCase(bannedWord)) {
                    source.sendMessage(Component.text("Your message has not been sent as it contains prohibited language.", NamedTextColor.RED));
                    return Command.SINGLE_SUCCESS;
                }
            }
        }

        // The sender's echo goes out first, then the recipient's copy, then the spy copies.
        source.sendMessage(PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                new PlaceholderValue(
                        Placeholder.other_player_name, toMessage.getUsername()
                ),
                new PlaceholderValue(
                        Placeholder.message, msg
                )
        ), Configs.messages.getString("messaging")));

        toMessage.sendMessage(PlaceholderManager.ReplaceWithPlaceholders(context, Lists.newArrayList(
                new PlaceholderValue(
                        Placeholder.other_player_name, toMessage.getUsername()
                ),
                new PlaceholderValue(
                        Placeholder.message, msg
                )
        ), Configs.messages.getString("messaging")));

        sendFriendsSpy(context, msg, toMessage);

        return Command.SINGLE_SUCCESS;
    }
}
