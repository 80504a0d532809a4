/*
 * Entry point of the friends plugin for the Velocity proxy. On proxy start it loads configuration,
 * opens the database file in the plugin's data directory and registers the commands, in that
 * order, because command registration reads both the configuration and the plugin instance. The
 * static instance and db fields give other classes access to the plugin and the database; both are
 * set during initialization and stay in use until shutdown closes the connection. On each server
 * connection it can tell a player how many friend requests are waiting.
 */
package dev.dann.friendsPlugin;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import dev.dann.friendsPlugin.commands.CommandManager;
import dev.dann.friendsPlugin.commands.PlaceholderManager;
import dev.dann.friendsPlugin.data.Configs;
import dev.dann.friendsPlugin.data.Database;
import dev.dann.friendsPlugin.data.methods.FriendMethods;
import dev.dann.friendsPlugin.data.types.FriendRequest;
import dev.dann.friendsPlugin.data.types.Placeholder;
import dev.dann.friendsPlugin.data.types.PlaceholderValue;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

@Plugin(
		id = "velocityfriends",
		name = "VelocityFriends",
		version = "1.1",
		description = "A Friends plugin created for the Velocity Proxy",
		url = "https://friends-plugin.example/",
		authors = {"Plugin Author"}
)
public class FriendsPlugin {



	// Set during initialization and cleared on shutdown; command registration reads it through
	// metadata and suggestions, so it has to be assigned before RegisterCommands runs.
	public static FriendsPlugin instance;
	public static Database db;

	@DataDirectory
	@Inject
	private Path dataDirectory;

	@Inject
	private ProxyServer proxy;

	@Subscribe
	public void onProxyInitialization(ProxyInitializeEvent event) throws SQLException, IOException, ClassNotFoundException {

		instance = this;

		Configs.load(dataDirectory.toFile());

		// The database file is placed at the data directory's absolute path followed by
		// /friends.db.
		db = new Database(dataDirectory.toAbsolutePath() + "/friends.db");

		CommandManager.RegisterCommands(proxy);
	}

	@Subscribe
	public void onProxyShutdown(ProxyShutdownEvent event) {
		instance = null;
		try {
			db.closeConnection();
		} catch (SQLException e) {
			// A failed close is rethrown unchecked, because the event handler does not declare
			// SQLException.
			throw new RuntimeException(e);
		}
	}

	@Subscribe
	public void onPlayerConnect(ServerConnectedEvent event) {
		Player player = event.getPlayer();
		RegisteredServer server = event.getServer();
		Optional<RegisteredServer> previous = event.getPreviousServer();

		if (Configs.config.getBoolean("show-friend-requests-on-join")) {
			// An empty previous server means this is the player's first backend connection after
			// joining the proxy, so moving between servers does not repeat the notice.
			if (previous.isEmpty()) {
				try {
					List<FriendRequest> friendRequests = FriendMethods.GetFriendRequests(player.getUniqueId().toString());
					if (!friendRequests.isEmpty()) {
						// With 3 pending requests, %total_requests% becomes "3". The join variant
						// is used because this event has no command context to take a sender from.
						List<PlaceholderValue> placeholderValues = Lists.newArrayList(
								new PlaceholderValue(Placeholder.server_name, server.getServerInfo().getName()),
								new PlaceholderValue(Placeholder.player_name, player.getUsername()),
								new PlaceholderValue(Placeholder.total_requests, Integer.toString(friendRequests.size()))
						);
						player.sendMessage(PlaceholderManager.ReplaceWithPlaceholdersJoinEvent(placeholderValues, Configs.messages.getString("friend-requests-join")));
					}
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public ProxyServer getProxy() {
		return proxy;
	}

}
