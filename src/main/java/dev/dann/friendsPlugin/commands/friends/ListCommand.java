/*
 * Lists the caller's friends for a Velocity SimpleCommand, marking each one as online with their
 * current server or as offline. Friends come from FriendMethods.GetFriends by the caller's UUID,
 * and each is matched to a live proxy player by UUID. Each entry is formatted through the
 * list-friend-online or list-friend-offline template, and the raw strings are joined with newlines
 * and parsed once as ampersand color codes. With no argument every friend is shown under a Page 1
 * header; with a page number, ten per page are shown.
 */
package dev.dann.friendsPlugin.commands.friends;

import com.google.common.collect.Lists;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;

import dev.dann.friendsPlugin.FriendsPlugin;
import dev.dann.friendsPlugin.commands.PlaceholderManager;
import dev.dann.friendsPlugin.data.Configs;
import dev.dann.friendsPlugin.data.methods.FriendMethods;
import dev.dann.friendsPlugin.data.types.Friend;
import dev.dann.friendsPlugin.data.types.Placeholder;
import dev.dann.friendsPlugin.data.types.PlaceholderValue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class ListCommand implements SimpleCommand {
    @Override
    public void execute(final Invocation invocation) {
        // The cast relies on hasPermission, which accepts only Player sources.
        Player source = (Player) invocation.source();
        try {
            List<Friend> friendList = FriendMethods.GetFriends(source.getUniqueId().toString());
            // An empty list ends here, which also keeps maxPages at 1 or more further down.
            if (friendList.isEmpty()) {
                source.sendMessage(Configs.GetMessage("prefix").append(
                        PlaceholderManager.ReplaceWithPlaceholdersInvocation(invocation, Lists.newArrayList(), Configs.messages.getString("no-friends"))
                ));
                return;
            }

            // Entries collect as raw template strings, not components, so their & color codes are
            // parsed together in a single deserialize call.
            List<String> nameComps = new ArrayList<>();
            String[] args = invocation.arguments();
            if (args.length == 0) {
                for (Friend friend : friendList) {
                    // Friend ids are stored as UUID strings; UUID.fromString throws an
                    // IllegalArgumentException on any other text.
                    Optional<Player> p = FriendsPlugin.instance.getProxy().getPlayer(UUID.fromString(friend.id));
                    // An online friend with no current server, such as one still connecting,
                    // is listed as offline.
                    Optional<ServerConnection> srv = p.flatMap(Player::getCurrentServer);
                    if (srv.isPresent()) {
                        Player plyr = p.get();
                        // Online entries use the live username and the name of the server the
                        // friend is on.
                        nameComps.add(PlaceholderManager.ReplaceWithPlaceholdersInvocationRaw(invocation, Lists.newArrayList(
                                new PlaceholderValue(Placeholder.other_player_name, plyr.getUsername()),
                                new PlaceholderValue(Placeholder.other_player_server, srv.get().getServerInfo().getName())
                        ), Configs.messages.getString("list-friend-online")));
                    } else {
                        // Offline entries fall back to the name stored with the friend record.
                        nameComps.add(PlaceholderManager.ReplaceWithPlaceholdersInvocationRaw(invocation, Lists.newArrayList(
                                new PlaceholderValue(Placeholder.other_player_name,friend.name)
                        ), Configs.messages.getString("list-friend-offline")));
                    }
                }

                // Joining with newlines before deserializing puts each friend on a line of its own
                // below the gold header.
                Component namesToComp = LegacyComponentSerializer.legacyAmpersand().deserialize(nameComps.stream().collect(Collectors.joining("\n")));
                source.sendMessage(Component.text("\n--- Friends List | Page 1 ---\n", NamedTextColor.GOLD).append(namesToComp));
                return;
            } else {
                // A page that is not a number counts as 0 and gets the out-of-range message.
                int page;
                try {
                    page = Integer.parseInt(args[0]);
                } catch (NumberFormatException e) {
                    page = 0;
                }
                int perPage = 10;

                // maxPages rounds up, so 23 friends give ceil(2.3) = 3 pages, the last holding 3
                // entries.
                int maxPages = (int) Math.ceil((double) friendList.size() / perPage);
                // Pages below 1 or above maxPages, including the 0 from a non-number, fall through
                // to the red message.
                if (page >= 1 && page <= maxPages) {
                    // Skips perPage * page - perPage entries: page 3 skips 20 and takes up to 10,
                    // so with 23 friends it shows entries 21 to 23.
                    for (Friend friend : friendList.stream().skip((long) perPage * page - perPage).limit(perPage).collect(Collectors.toList())) {
                        Optional<Player> p = FriendsPlugin.instance.getProxy().getPlayer(UUID.fromString(friend.id));
                        Optional<ServerConnection> srv = p.flatMap(Player::getCurrentServer);
                        if (srv.isPresent()) {
                            Player plyr = p.get();
                            nameComps.add(PlaceholderManager.ReplaceWithPlaceholdersInvocationRaw(invocation, Lists.newArrayList(
                                    new PlaceholderValue(Placeholder.other_player_name, plyr.getUsername()),
                                    new PlaceholderValue(Placeholder.other_player_server, srv.get().getServerInfo().getName())
                            ), Configs.messages.getString("list-friend-online")));
                        } else {
                            nameComps.add(PlaceholderManager.ReplaceWithPlaceholdersInvocationRaw(invocation, Lists.newArrayList(
                                    new PlaceholderValue(Placeholder.other_player_name, friend.name)
                            ), Configs.messages.getString("list-friend-offline")));
                        }
                    }

                    Component namesToComp = LegacyComponentSerializer.legacyAmpersand().deserialize(String.join("\n", nameComps));
                    // The header shows the requested page and the total, e.g. Page 3 / 3.
                    source.sendMessage(Component.text(String.format("\n--- Friends List | Page %s / %s ---\n", page, maxPages), NamedTextColor.GOLD).append(namesToComp));
                } else {
                    source.sendMessage(Configs.GetMessage("prefix").append(
                            Component.text("You don't have any friends on that page!", NamedTextColor.RED)
                    ));
                }

            }
        } catch (SQLException e) {
            // SQL failures reach the command system as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasPermission(final Invocation invocation) {
        // Only players holding friends.use may run the command, and this check also guarantees the
        // Player cast in execute.
        return invocation.source() instanceof Player && invocation.source().hasPermission("friends.use");
    }

}
