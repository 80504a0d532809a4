// Stand-in for the Velocity proxy: a console program that loads one plug-in and takes typed lines
// for players joining, switching servers, leaving and typing commands. Not the real proxy.
package com.velocitypowered.proxy;

import com.google.inject.Guice;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.velocitypowered.api.command.BrigadierCommand;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Each message a player gets is printed as "[player] plain text".
 */
public final class StandInProxy implements ProxyServer, CommandManager {
    private final PrintStream out;
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Map<String, Server> servers = new HashMap<>();
    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();
    private final Object plugin;

    /**
     * Builds the plug-in with Guice and fires ProxyInitializeEvent.
     */
    public StandInProxy(Class<?> pluginClass, Path dataDirectory, PrintStream out) {
        this.out = out;
        // Only ProxyServer and the @DataDirectory path are bound here, so a plug-in that asks
        // Guice for other things Velocity injects, such as its slf4j Logger, fails to build,
        // unlike in Velocity.
        plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(dataDirectory);
        }).getInstance(pluginClass);
        fire(new ProxyInitializeEvent());
    }

    /**
     * Loads the plug-in class named by the first argument, with plugins/(its id) as data directory,
     * then reads typed lines from standard input until "stop" or its end.
     */
    public static void main(String[] args) throws ClassNotFoundException, IOException {
        Class<?> pluginClass = Class.forName(args[0]);
        StandInProxy proxy = new StandInProxy(pluginClass, Path.of("plugins", pluginClass.getAnnotation(Plugin.class).id()), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); proxy.type(line == null ? "stop" : line); line = in.readLine()) {
        }
    }

    /**
     * Carries out one typed line; false once it was "stop".
     */
    public boolean type(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    fire(new ProxyShutdownEvent());
                    return false;
                }
                case "join" -> {
                    // Joining fires no LoginEvent or PostLoginEvent, unlike Velocity; the plug-in
                    // first hears of the player through ServerConnectedEvent.
                    OnlinePlayer player = new OnlinePlayer(words[1], Set.of(Arrays.copyOfRange(words, 3, words.length)));
                    players.put(words[1].toLowerCase(Locale.ROOT), player);
                    connect(player, words[2]);
                }
                case "switch" -> connect(online(words[1]), words[2]);
                // Leaving fires no DisconnectEvent, unlike Velocity.
                case "quit" -> players.remove(online(words[1]).username.toLowerCase(Locale.ROOT));
                default -> {
                    int colon = line.indexOf(':');
                    boolean tab = words[0].equals("tab");
                    OnlinePlayer player = online(line.substring(tab ? 4 : 0, colon).trim());
                    String command = line.substring(colon + 1).stripLeading();
                    if (tab) {
                        out.println("[" + player.username + "] suggestions: " + String.join(" ", dispatcher.suggest(command, player)));
                    } else {
                        String refused = dispatcher.execute(command, player);
                        if (refused != null) {
                            player.sendMessage(Component.text(refused));
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
            e.printStackTrace();
        }
        return true;
    }

    private OnlinePlayer online(String name) {
        OnlinePlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void connect(OnlinePlayer player, String serverName) {
        Server previous = player.server;
        // Any typed server name is accepted and created on first use, whereas Velocity only
        // connects players to servers registered in its configuration.
        player.server = servers.computeIfAbsent(serverName, name -> new Server(new ServerInfo(name)));
        fire(new ServerConnectedEvent(player, player.server, previous));
    }

    /**
     * Calls each of the plug-in's @Subscribe methods that takes this event.
     */
    private void fire(Object event) {
        // Events reach only the plug-in's own public @Subscribe methods, synchronously and in no
        // set order, and a listener's exception aborts the typed line, whereas Velocity also
        // delivers to other registered listeners, honours PostOrder and logs listener exceptions.
        for (Method method : plugin.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(plugin, event);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    @Override
    public Collection<Player> getAllPlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public Optional<Player> getPlayer(String username) {
        return Optional.ofNullable(players.get(username.toLowerCase(Locale.ROOT)));
    }

    @Override
    public Optional<Player> getPlayer(UUID uuid) {
        return getAllPlayers().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst();
    }

    @Override
    public CommandMeta.Builder metaBuilder(String alias) {
        return new CommandMeta.Builder(alias);
    }

    @Override
    public void register(BrigadierCommand command) {
        dispatcher.register(command.getNode());
    }

    /**
     * The command gets the words after its alias as arguments.
     */
    @Override
    public void register(CommandMeta meta, SimpleCommand command) {
        for (String alias : meta.getAliases()) {
            dispatcher.register(LiteralArgumentBuilder.<CommandSource>literal(alias)
                    .executes(context -> invoke(command, context.getSource(), new String[0]))
                    .then(RequiredArgumentBuilder.<CommandSource>argument("arguments", StringArgumentType.greedyString())
                            .executes(context -> invoke(command, context.getSource(), context.getArgument("arguments", String.class).split(" ")))));
        }
    }

    @Override
    public void unregister(String alias) {
        dispatcher.unregister(alias);
    }

    private static int invoke(SimpleCommand command, CommandSource source, String[] arguments) {
        SimpleCommand.Invocation invocation = new Invocation(source, arguments);
        if (command.hasPermission(invocation)) {
            command.execute(invocation);
        } else {
            source.sendMessage(Component.text(CommandDispatcher.NO_PERMISSION));
        }
        return Command.SINGLE_SUCCESS;
    }

    private record Invocation(CommandSource source, String[] arguments) implements SimpleCommand.Invocation {
    }

    private record Server(ServerInfo info) implements RegisteredServer, ServerConnection {
        @Override
        public ServerInfo getServerInfo() {
            return info;
        }
    }

    /**
     * An offline-mode player: the UUID is derived from the name, so it is the same at every login.
     */
    private final class OnlinePlayer implements Player {
        private final String username;
        private final UUID uuid;
        private final Set<String> permissions;
        private Server server;

        OnlinePlayer(String username, Set<String> permissions) {
            this.username = username;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
            this.permissions = permissions;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public Optional<ServerConnection> getCurrentServer() {
            return Optional.ofNullable(server);
        }

        @Override
        public boolean hasPermission(String permission) {
            // A player holds exactly the permissions typed after the server name on the join line;
            // Velocity instead asks a permission provider.
            return permissions.contains(permission);
        }

        @Override
        public void sendMessage(Component message) {
            out.println("[" + username + "] " + PlainTextComponentSerializer.plainText().serialize(message));
        }
    }
}
