/*
 * Shows the caller's friend requests as lines of sender name and sent date, for a Velocity
 * SimpleCommand. Requests come from FriendMethods.GetFriendRequests by the caller's UUID. Each
 * becomes an ampersand-coded line with the name in gold and the date in green, and the lines are
 * joined with newlines and parsed once into a component. With no argument all requests appear
 * under a Page 1 header; a page number shows ten per page.
 */
package dev.dann.friendsPlugin.commands.friends;

import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import dev.dann.friendsPlugin.data.Configs;
import dev.dann.friendsPlugin.data.methods.FriendMethods;
import dev.dann.friendsPlugin.data.types.FriendRequest;

import java.sql.SQLException;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class RequestsListCommand implements SimpleCommand {
    @Override
    public void execute(final Invocation invocation) {
        // The cast relies on hasPermission accepting only Player sources.
        Player source = (Player) invocation.source();
        try {
            List<FriendRequest> friendRequests = FriendMethods.GetFriendRequests(source.getUniqueId().toString());
            // An empty list stops here, so maxPages below is at least 1.
            if (friendRequests.isEmpty()) {
                source.sendMessage(Configs.GetMessage("prefix").append(
                        Component.text("You have no friend requests!", NamedTextColor.RED)
                ));
                return;
            }

            String[] args = invocation.arguments();
            if (args.length == 0) {
                // Each date is converted to a LocalDate and printed as a two-digit day, two-digit
                // month and four-digit year, separated by hyphens; the & codes color the parts.
                String friendRequestsList = friendRequests.stream()
                        .map(fr ->
                                "&6" + fr.senderName + "&7 • &a" + fr.sentDate.toLocalDate().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                        )
                        .collect(Collectors.joining("\n"));

                // The & codes stay raw until this single deserialize, which turns them into
                // colors.
                Component namesToComp = LegacyComponentSerializer.legacyAmpersand().deserialize(friendRequestsList);
                source.sendMessage(Component.text("\n--- Friend Requests | Page 1 ---\n", NamedTextColor.GOLD).append(namesToComp));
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

                // Rounds up, so 11 requests give ceil(1.1) = 2 pages, with page 2 holding one
                // line.
                int maxPages = (int) Math.ceil((double) friendRequests.size() / perPage);
                // Page numbers outside 1 to maxPages, including the 0 from a non-number, get the
                // red message.
                if (page >= 1 && page <= maxPages) {
                    // Page 2 skips 10 entries and takes up to 10, so with 11 requests it shows
                    // only the eleventh.
                    String friendRequestsList = friendRequests.stream()
                            .skip((long) perPage * page - perPage)
                            .limit(perPage)
                            .map(fr ->
                                    "&6" + fr.senderName + "&7 • &a" + fr.sentDate.toLocalDate().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                            )
                            .collect(Collectors.joining("\n"));

                    Component namesToComp = LegacyComponentSerializer.legacyAmpersand().deserialize(friendRequestsList);
                    source.sendMessage(Component.text(String.format("\n--- Friend Requests | Page %s / %s ---\n", page, maxPages), NamedTextColor.GOLD).append(namesToComp));
                } else {
                    source.sendMessage(Configs.GetMessage("prefix").append(
                            Component.text("You don't have any friends on that page!", NamedTextColor.RED)
                    ));
                }

            }
        } catch (SQLException e) {
            // SQL failures from the lookup reach the command system as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasPermission(final Invocation invocation) {
        // Only players holding friends.use pass, which also guarantees the Player cast in execute.
        return invocation.source() instanceof Player && invocation.source().hasPermission("friends.use");
    }
}
