/*
 * Builds the friends commands and registers them with the proxy's command manager, and rebuilds
 * them on reload. RegisterCommands registers one Brigadier tree under the configured parent name,
 * holding the reload, accept, decline, add and remove subcommands. It then registers four
 * standalone commands for the friend list, the request list, private messages and message spying.
 * Each command name is read from configuration and kept in a static field, so ReloadCommands can
 * unregister exactly the names that were last registered before it registers the current ones. The
 * static fields are initialized from configuration when the class is first used, so configuration
 * must be loaded before that.
 */
package dev.dann.friendsPlugin.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.velocitypowered.api.command.BrigadierCommand;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import dev.dann.friendsPlugin.FriendsPlugin;
import dev.dann.friendsPlugin.commands.friends.AcceptRequestCommand;
import dev.dann.friendsPlugin.commands.friends.DeclineRequestCommand;
import dev.dann.friendsPlugin.commands.friends.ListCommand;
import dev.dann.friendsPlugin.commands.friends.MessageCommand;
import dev.dann.friendsPlugin.commands.friends.MessageSpyCommand;
import dev.dann.friendsPlugin.commands.friends.RemoveFriendCommand;
import dev.dann.friendsPlugin.commands.friends.RequestCommand;
import dev.dann.friendsPlugin.commands.friends.RequestsListCommand;
import dev.dann.friendsPlugin.commands.utils.ReloadCommand;
import dev.dann.friendsPlugin.data.Configs;
import dev.dann.friendsPlugin.data.methods.FriendMethods;
import dev.dann.friendsPlugin.data.types.Friend;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class CommandManager {

    /**
     * These initializers run when the class is first used, which in the plugin is the
     * RegisterCommands call made after the configuration has loaded.
     */
    public static String parentNodeName = Configs.config.getString("commands.parent-name");
    /**
     * Holds the last built parent tree, so its literal can be unregistered on reload.
     */
    public static LiteralArgumentBuilder<CommandSource> currentCommands;
    public static String messageName = Configs.config.getString("commands.message.name");
    public static String spyName = Configs.config.getString("commands.spy.name");
    public static String listName = Configs.config.getString("commands.list.name");
    public static String requestsListName = Configs.config.getString("commands.requests-list.name");

    public static void RegisterCommands(ProxyServer proxy) {
        com.velocitypowered.api.command.CommandManager commandManager = proxy.getCommandManager();

        // The tree is built from a fresh read of the parent name, so a reloaded configuration
        // takes effect here rather than through the static field.
        currentCommands = CreateFriendsCommands(Configs.config.getString("commands.parent-name"));

        commandManager.register(new BrigadierCommand(currentCommands));

        // Each helper rereads its own name from configuration and stores it in the matching field
        // before registering.
        RegisterListCommand(proxy);
        RegisterRequestsListCommand(proxy);
        RegisterMessageCommand(proxy);
        RegisterSpyCommand(proxy);

        parentNodeName = Configs.config.getString("commands.parent-name");
    }

    public static void ReloadCommands(ProxyServer proxy) {
        com.velocitypowered.api.command.CommandManager commandManager = proxy.getCommandManager();

        // Unregistering has to happen before RegisterCommands, which overwrites these fields with
        // the names from the reloaded configuration; without this order a renamed command would
        // stay registered under its old name.
        commandManager.unregister(currentCommands.getLiteral());
        commandManager.unregister(messageName);
        commandManager.unregister(spyName);
        commandManager.unregister(listName);
        commandManager.unregister(requestsListName);


        RegisterCommands(proxy);
    }

    /**
     * Returns the builder for the parent command named by alias, and the caller wraps it in a
     * BrigadierCommand. If the parent name were friends and the add-friend name were add, typing
     * "/friends add Player1" would reach RequestCommand with playerName set to "Player1".
     */
    public static LiteralArgumentBuilder<CommandSource> CreateFriendsCommands(String alias) {
        // Every subcommand inherits the friends.use check; reload also needs friends.reload, and
        // the others need a player, as they act on the sender's own friends.
        return BrigadierCommand.literalArgumentBuilder(alias)
                .requires(source -> source.hasPermission("friends.use"))

                //Subcommands
                .then(LiteralArgumentBuilder.<CommandSource>literal(Configs.config.getString("commands.reload.name"))
                        .requires(source -> source.hasPermission("friends.reload"))
                        .executes(new ReloadCommand())
                )
                .then(LiteralArgumentBuilder.<CommandSource>literal(Configs.config.getString("commands.request-accept.name"))
                        .requires(source -> source instanceof Player)
                        .then(BrigadierCommand.requiredArgumentBuilder("playerName", StringArgumentType.word())
                                .executes(new AcceptRequestCommand())
                        )
                )
                .then(LiteralArgumentBuilder.<CommandSource>literal(Configs.config.getString("commands.request-decline.name"))
                        .requires(source -> source instanceof Player)
                        .then(BrigadierCommand.requiredArgumentBuilder("playerName", StringArgumentType.word())
                                .executes(new DeclineRequestCommand())
                        )
                )
                .then(LiteralArgumentBuilder.<CommandSource>literal(Configs.config.getString("commands.add-friend.name"))
                        .requires(source -> source instanceof Player)
                        .then(BrigadierCommand.requiredArgumentBuilder("playerName", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Casting the source inside the loop is valid because this
                                    // subcommand admits only players. The list of players comes
                                    // from the proxy held by the static plugin instance.
                                    Collection<Player> allPlayers = FriendsPlugin.instance.getProxy().getAllPlayers();
                                    allPlayers.forEach((p) -> {
                                        // The sender's own name is left out of suggestions.
                                        if (!p.getUniqueId().equals(((Player) ctx.getSource()).getUniqueId()))
                                            builder.suggest(p.getUsername());
                                    });
                                    // buildFuture hands back the suggestions already completed,
                                    // since nothing here runs asynchronously.
                                    return builder.buildFuture();
                                })
                                .executes(new RequestCommand())
                        )
                )
                .then(LiteralArgumentBuilder.<CommandSource>literal(Configs.config.getString("commands.remove-friend.name"))
                        .requires(source -> source instanceof Player)
                        .then(BrigadierCommand.requiredArgumentBuilder("playerName", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Suggestions for removal come from the sender's stored
                                    // friends, so every suggestion request runs a database query
                                    // keyed by the sender's UUID string.
                                    Player source = (Player) ctx.getSource();
                                    List<Friend> friendList;
                                    try {
                                        friendList = FriendMethods.GetFriends(source.getUniqueId().toString());
                                        for (Friend friend : friendList) {
                                            builder.suggest(friend.name);
                                        }
                                    } catch (SQLException e) {
                                        // A database failure surfaces as an unchecked exception,
                                        // because the suggestion provider cannot throw
                                        // SQLException.
                                        throw new RuntimeException(e);
                                    }

                                    return builder.buildFuture();
                                })
                                .executes(new RemoveFriendCommand())
                        )
                )
                ;
    }

    /**
     * Registers the list command as a SimpleCommand owned by the plugin instance, which must
     * already be set. The name is saved in listName so the next reload can remove it.
     */
    public static void RegisterListCommand(ProxyServer proxy) {
        com.velocitypowered.api.command.CommandManager commandManager = proxy.getCommandManager();
        listName = Configs.config.getString("commands.list.name");
        CommandMeta meta = commandManager
                .metaBuilder(listName)
                .plugin(FriendsPlugin.instance)
                .build();
        SimpleCommand command = new ListCommand();

        commandManager.register(meta, command);
    }

    /**
     * Follows the same pattern as the list command and saves the name in requestsListName.
     */
    public static void RegisterRequestsListCommand(ProxyServer proxy) {
        com.velocitypowered.api.command.CommandManager commandManager = proxy.getCommandManager();
        requestsListName = Configs.config.getString("commands.requests-list.name");
        CommandMeta meta = commandManager
                .metaBuilder(requestsListName)
                .plugin(FriendsPlugin.instance)
                .build();
        SimpleCommand command = new RequestsListCommand();

        commandManager.register(meta, command);
    }

    public static void RegisterMessageCommand(ProxyServer proxy) {
        com.velocitypowered.api.command.CommandManager commandManager = proxy.getCommandManager();
        messageName = Configs.config.getString("commands.message.name");

        // Unlike the parent tree, the message command has no friends.use check and only requires a
        // player sender. Its suggestions include every online player, the sender as well. The
        // greedy message argument takes the rest of the line, so with a configured name of msg,
        // "/msg Player1 hello there" gives playerName "Player1" and message "hello there".
        BrigadierCommand command = new BrigadierCommand(BrigadierCommand.literalArgumentBuilder(messageName)
                        .requires(source -> source instanceof Player)
                        .then(BrigadierCommand.requiredArgumentBuilder("playerName", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            proxy.getAllPlayers().forEach((player -> {
                                builder.suggest(player.getUsername());
                            }));

                            return builder.buildFuture();
                        })
                                .then(BrigadierCommand.requiredArgumentBuilder("message", StringArgumentType.greedyString())
                                        .executes(new MessageCommand())
                                )
                        )
        );

        // Registered without separate metadata, so the BrigadierCommand's own literal, the value
        // saved in messageName, serves as its name.
        commandManager.register(command);
    }

    /**
     * Follows the same pattern again and saves the spy command name in spyName so reload can
     * unregister it.
     */
    public static void RegisterSpyCommand(ProxyServer proxy) {
        com.velocitypowered.api.command.CommandManager commandManager = proxy.getCommandManager();
        spyName = Configs.config.getString("commands.spy.name");
        CommandMeta meta = commandManager
                .metaBuilder(spyName)
                .plugin(FriendsPlugin.instance)
                .build();
        SimpleCommand command = new MessageSpyCommand();

        commandManager.register(meta, command);
    }
}
