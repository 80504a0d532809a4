package dev.dann.friendsPlugin.data.types;

/**
 * Placeholder keys; constant names are lowercase to match the %tokens% in message text.
 */
public enum Placeholder {
    other_player_name,
    other_player_server,
    player_not_found,
    server_name,
    player_name,
    message,
    total_requests,
}
