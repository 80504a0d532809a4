/*
 * Fills %name% tokens in configured message text and turns the result into Adventure components
 * that use ampersand colour codes. Three variants take the sender from a Brigadier context or a
 * SimpleCommand invocation and cast it to Player, so they expect a player sender. These variants
 * fill in the server and player names themselves before applying the given list. The join-event
 * variant takes no sender and applies only the given list, and the raw variant returns the
 * substituted string without parsing colour codes.
 */
package dev.dann.friendsPlugin.commands;

import com.mojang.brigadier.context.CommandContext;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;

import dev.dann.friendsPlugin.data.types.Placeholder;
import dev.dann.friendsPlugin.data.types.PlaceholderValue;

import java.util.List;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class PlaceholderManager {

    public static Component ReplaceWithPlaceholders(CommandContext<CommandSource> context, List<PlaceholderValue> placeholders, String input) {
        String toReturn = input;

        // The cast assumes the calling command admits only players.
        Player source = ((Player)context.getSource());

        Optional<ServerConnection> serverOptional = source.getCurrentServer();

        // When the player is not on a backend server, %server_name% is left for the list below to
        // fill, or it stays in the text.
        if (serverOptional.isPresent()) {
            ServerConnection server = serverOptional.get();
            // replace puts the value in literally, so a '$' or '\' in it stays as written.
            toReturn = toReturn.replace ("%" + Placeholder.server_name + "%", server.getServerInfo().getName());
        }


        toReturn = toReturn.replace ("%" + Placeholder.player_name + "%", source.getUsername());

        // Replacements run in list order over text that has already been substituted, so a value
        // that contains another token can be replaced by a later entry.
        for (PlaceholderValue placeholder : placeholders) {
            toReturn = toReturn.replace ("%" + placeholder.placeholder.toString() + "%", placeholder.value);
        }

        // Ampersand codes become formatting: "&aHi %player_name%" for Player1 becomes "&aHi
        // Player1", which is shown as green text.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(toReturn);
    }

    public static Component ReplaceWithPlaceholdersJoinEvent(List<PlaceholderValue> placeholders, String input) {
        String toReturn = input;

        // Only the supplied values are used, so any other token stays as written.
        for (PlaceholderValue placeholder : placeholders) {
            toReturn = toReturn.replace ("%" + placeholder.placeholder.toString() + "%", placeholder.value);
        }

        return LegacyComponentSerializer.legacyAmpersand().deserialize(toReturn);
    }


    public static Component ReplaceWithPlaceholdersInvocation(SimpleCommand.Invocation context, List<PlaceholderValue> placeholders, String input) {
        String toReturn = input;

        Player source = ((Player)context.source());

        Optional<ServerConnection> serverOptional = source.getCurrentServer();

        if (serverOptional.isPresent()) {
            ServerConnection server = serverOptional.get();
            toReturn = toReturn.replace ("%" + Placeholder.server_name + "%", server.getServerInfo().getName());
        }


        toReturn = toReturn.replace ("%" + Placeholder.player_name + "%", source.getUsername());

        for (PlaceholderValue placeholder : placeholders) {
            toReturn = toReturn.replace ("%" + placeholder.placeholder.toString() + "%", placeholder.value);
        }

        return LegacyComponentSerializer.legacyAmpersand().deserialize(toReturn);
    }

    public static String
    ReplaceWithPlaceholdersInvocationRaw(SimpleCommand.Invocation
                                                 context, List<PlaceholderValue> placeholders,
                                         String input) {
        String toReturn = input;

        Player source = ((Player)context.source());

        Optional<ServerConnection> serverOptional = source.getCurrentServer();

        if (serverOptional.isPresent()) {
            ServerConnection server = serverOptional.get();
            toReturn = toReturn.replace ("%" + Placeholder.server_name + "%", server.getServerInfo().getName());
        }


        toReturn = toReturn.replace ("%" + Placeholder.player_name + "%", source.getUsername());

        for (PlaceholderValue placeholder : placeholders) {
            toReturn = toReturn.replace ("%" + placeholder.placeholder.toString() + "%", placeholder.value);
        }

        // Returned unparsed, so ampersand codes remain in the string.
        return toReturn;
    }
}
