/*
 * Runs the friends plug-in end to end: each test feeds text lines to a proxy that loads
 * FriendsPlugin on a per-test temporary data directory, then compares what the lines printed. A
 * line either joins, quits or switches a player ("join Name server permission..."), runs a command
 * as a player ("Name: command args"), asks for suggestions ("tab Name: partial line") or stops the
 * proxy. Output lines start with the receiving player's name in brackets and end with a newline.
 * The proxy starts lazily on the first type call, and stop lets a later call restart it on the
 * same directory, so a test can check what survives a restart.
 */
package dev.dann.friendsPlugin;

import com.velocitypowered.proxy.StandInProxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each test loads the plug-in in the stand-in proxy on a fresh data directory and types lines as
 * players do.
 */
class FriendsPluginTest {

    /**
     * Join lines for the server "lobby"; the words after the server name are the permissions
     * granted, so friends.use lets the player run the friend commands, while spying and reloading
     * need friends.spy and friends.reload.
     */
    private static final String ALICE = "join Alice lobby friends.use";
    private static final String BOB = "join Bob lobby friends.use";

    /**
     * JUnit gives each test an empty directory, so config, messages, spy list and database start
     * fresh each time, but a restart within one test finds the files it left.
     */
    @TempDir
    Path dataDirectory;

    /**
     * Collects everything the proxy prints; the PrintStream flushes automatically, so the text is
     * complete when type reads it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInProxy proxy;

    /**
     * Types the lines, starting the proxy first when it is not running; returns what they printed.
     */
    private String type(String... lines) {
        // A null proxy means none has started yet or stop ended the last one; the new one reads
        // the data files already in dataDirectory.
        if (proxy == null) {
            proxy = new StandInProxy(FriendsPlugin.class, dataDirectory, new PrintStream(printed, true, StandardCharsets.UTF_8));
        }
        for (String line : lines) {
            proxy.type(line);
        }
        String out = printed.toString(StandardCharsets.UTF_8);
        // Clearing the buffer makes each call return only what its own lines printed, which is why
        // tests can chain several type calls and compare each result separately.
        printed.reset();
        // Any printed "error:" fails the test at once, with the whole output as the failure
        // message.
        assertFalse(out.contains("error:"), out);
        return out;
    }

    private void stop() {
        // The proxy gets the "stop" line before the reference is dropped; the startUp test shows
        // the database connection is closed after it.
        proxy.type("stop");
        proxy = null;
    }

    /**
     * Stops a proxy a test left running, so no open database outlives its temporary directory.
     */
    @AfterEach
    void stopProxy() {
        if (proxy != null) {
            stop();
        }
    }

    /**
     * Matches printed output, where every line ends in a newline; for example lines("a", "b")
     * gives "a\nb\n".
     */
    private static String lines(String... lines) {
        return String.join("\n", lines) + "\n";
    }

    private void befriend(String player, String friend) {
        // Both players must already be online: the request goes to a joined player and the accept
        // names the sender.
        type(player + ": friends add " + friend, friend + ": friends accept " + player);
    }

    /**
     * Replaces each given text in the data file by the one after it.
     */
    private void edit(String file, String... fromTo) throws IOException {
        // fromTo holds pairs, so its length must be even; pairs apply in order and each replaces
        // every occurrence, so a later pair sees the text earlier pairs produced.
        Path path = dataDirectory.resolve(file);
        String text = Files.readString(path);
        for (int i = 0; i < fromTo.length; i += 2) {
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.writeString(path, text);
    }

    @Test
    void startUpWritesTheDataFilesAndShutDownClosesTheDatabase() throws SQLException {
        assertEquals(lines("[Alice] [Friends] You have no friends yet."), type(ALICE, "Alice: friendlist"));
        for (String file : new String[]{"config.yml", "messages.yml", "spylist.yml", "friends.db"}) {
            assertTrue(Files.exists(dataDirectory.resolve(file)), file);
        }
        stop();
        // FriendsPlugin.db is static, so it can still be checked after the proxy is gone.
        assertTrue(FriendsPlugin.db.getConnection().isClosed());
    }

    @Test
    void addSendsARequestAndSuggestsTheOtherPlayers() {
        // With an empty last word every online player except the typist is suggested, even Carol,
        // who joined without friends.use.
        assertEquals(lines(
                "[Alice] suggestions: Bob Carol",
                "[Alice] [Friends] You sent a friend request to Bob.",
                "[Bob] [Friends] Alice sent you a friend request."
        ), type(ALICE, BOB, "join Carol lobby", "tab Alice: friends add ", "Alice: friends add Bob"));
    }

    @Test
    void acceptMakesFriends() {
        type(ALICE, BOB, "Alice: friends add Bob");
        assertEquals(lines(
                "[Bob] [Friends] You are now friends with Alice.",
                "[Alice] [Friends] You are now friends with Bob.",
                "[Alice] ",
                "--- Friends List | Page 1 ---",
                "Bob - online on lobby"
        ), type("Bob: friends accept Alice", "Alice: friendlist"));
    }

    @Test
    void declineDropsTheRequest() {
        type(ALICE, BOB, "Alice: friends add Bob");
        assertEquals(lines(
                "[Bob] [Friends] You declined the friend request from Alice.",
                "[Bob] [Friends] You have no friend requests!",
                "[Alice] [Friends] You have no friends yet."
        ), type("Bob: friends decline Alice", "Bob: friendrequests", "Alice: friendlist"));
    }

    @Test
    void removeEndsTheFriendshipAndSuggestsFriends() {
        // Carol is online but not a friend, so the remove suggestions hold only Bob.
        type(ALICE, BOB, "join Carol lobby");
        befriend("Alice", "Bob");
        assertEquals(lines(
                "[Alice] suggestions: Bob",
                "[Alice] [Friends] You are no longer friends with Bob.",
                "[Bob] [Friends] You have no friends yet."
        ), type("tab Alice: friends remove ", "Alice: friends remove Bob", "Bob: friendlist"));
    }

    @Test
    void listShowsOnlineFriendsWithTheirServerAndOfflineOnesByName() {
        // Carol sits on a second server so the list shows a server name other than lobby; Bob's
        // quit makes him the offline entry.
        type(ALICE, BOB, "join Carol survival friends.use");
        befriend("Alice", "Bob");
        befriend("Alice", "Carol");
        assertEquals(lines(
                "[Alice] ",
                "--- Friends List | Page 1 ---",
                "Bob - offline",
                "Carol - online on survival"
        ), type("quit Bob", "Alice: friendlist"));
    }

    @Test
    void requestsListShowsTheSenderAndDate() {
        type(ALICE, BOB, "Alice: friends add Bob");
        assertEquals(lines(
                "[Bob] ",
                "--- Friend Requests | Page 1 ---",
                "Alice • " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
        ), type("Bob: friendrequests"));
    }

    @Test
    void messageReachesTheFriendAndSuggestsOnlinePlayers() {
        type(ALICE, BOB);
        befriend("Alice", "Bob");
        assertEquals(lines(
                "[Alice] suggestions: Alice Bob",
                "[Alice] Alice -> Bob: hello",
                "[Bob] Alice -> Bob: hello"
        ), type("tab Alice: fmsg ", "Alice: fmsg Bob hello"));
    }

    @Test
    void spyToggleIsKeptAcrossRestarts() {
        // Bob has no friends.spy, so only Carol's toggle goes through.
        assertEquals(lines(
                "[Bob] You do not have permission to use this command.",
                "[Carol] [Friends] Friend-Spy has been enabled"
        ), type(BOB, "join Carol lobby friends.spy", "Bob: friendspy", "Carol: friendspy"));
        // The restart keeps the data directory; Carol's toggle now reports disabled, so the
        // enabled state was read back from disk.
        stop();
        assertEquals(lines("[Carol] [Friends] Friend-Spy has been disabled"), type("join Carol lobby friends.spy", "Carol: friendspy"));
    }

    @Test
    void reloadRereadsMessagesAndNeedsItsPermission() throws IOException {
        type(BOB, "join Alice lobby friends.use friends.reload");
        // The edit happens while the proxy runs, so the new prefix only shows after a reload;
        // Bob's refusal carries no prefix at all.
        edit("messages.yml", "[Friends]", "[Pals]");
        assertEquals(lines(
                "[Bob] You do not have permission to use this command.",
                "[Alice] [Pals] Reloaded all configs!"
        ), type("Bob: friends reload", "Alice: friends reload"));
    }

    @Test
    void joinNoticeCountsPendingRequestsOnTheFirstServerOnly() {
        // Bob's request waits while Alice is offline; her rejoin to a first server prints the
        // count, while her server switch and Carol's join, with nothing pending, print nothing.
        type(ALICE, BOB, "Bob: friends add Alice", "quit Alice");
        assertEquals(lines("[Alice] Welcome to lobby, Alice! You have 1 pending friend requests."), type(ALICE));
        assertEquals("", type("switch Alice survival", "join Carol lobby"));
    }

    @Test
    void addRefusesAndAcceptsARequestTheOtherHadSent() {
        type(ALICE, BOB);
        // Names resolve regardless of case, so "alice" counts as Alice herself; Bob adding Alice,
        // who had already asked him, makes them friends instead of sending a second request.
        assertEquals(lines(
                "[Alice] [Friends] The player you tried to request is not online",
                "[Alice] [Friends] You cannot add yourself as a friend",
                "[Alice] [Friends] You sent a friend request to Bob.",
                "[Bob] [Friends] Alice sent you a friend request.",
                "[Alice] You already have a friend request sent to this player",
                "[Bob] [Friends] You are now friends with Alice.",
                "[Alice] [Friends] You are now friends with Bob.",
                "[Alice] You are already friends with this player",
                "[Alice] [Friends] You have no friend requests!",
                "[Bob] [Friends] You have no friend requests!",
                "[Bob] ",
                "--- Friends List | Page 1 ---",
                "Alice - online on lobby"
        ), type("Alice: friends add Dave", "Alice: friends add alice", "Alice: friends add Bob", "Alice: friends add Bob",
                "Bob: friends add Alice", "Alice: friends add Bob", "Alice: friendrequests", "Bob: friendrequests", "Bob: friendlist"));
    }

    @Test
    void acceptDeclineAndRemoveRefuseWithNoSuchRequestOrFriend() {
        assertEquals(lines(
                "[Alice] [Friends] You have no friend request from that player",
                "[Alice] [Friends] You have no friend request from that player",
                "[Alice] [Friends] You aren't friends with anyone with that name"
        ), type(ALICE, BOB, "Alice: friends accept Bob", "Alice: friends decline Bob", "Alice: friends remove Bob"));
    }

    @Test
    void listsShowTenAPageAndRefusePagesOutOfRange() {
        type(ALICE, BOB);
        // Each P player leaves a pending request with Bob and becomes Alice's friend, giving both
        // lists eleven entries, one more than a page holds.
        for (int i = 1; i <= 11; i++) {
            type("join P" + i + " lobby friends.use", "P" + i + ": friends add Bob");
            befriend("P" + i, "Alice");
        }
        String firstPage = type("Alice: friendlist 1");
        assertTrue(firstPage.startsWith(lines("[Alice] ", "--- Friends List | Page 1 / 2 ---", "P1 - online on lobby")), firstPage);
        // Two header lines plus ten friends, so a page holds ten entries.
        assertEquals(2 + 10, firstPage.split("\n").length, firstPage);
        assertEquals(lines(
                "[Alice] ",
                "--- Friends List | Page 2 / 2 ---",
                "P11 - online on lobby",
                "[Alice] [Friends] You don't have any friends on that page!",
                "[Alice] [Friends] You don't have any friends on that page!"
        ), type("Alice: friendlist 2", "Alice: friendlist 3", "Alice: friendlist 0"));
        String requests = type("Bob: friendrequests 1", "Bob: friendrequests 2", "Bob: friendrequests 3");
        assertTrue(requests.contains("--- Friend Requests | Page 1 / 2 ---\nP1 •"), requests);
        assertTrue(requests.contains("--- Friend Requests | Page 2 / 2 ---\nP11 •"), requests);
        assertTrue(requests.endsWith(lines("[Bob] [Friends] You don't have any friends on that page!")), requests);
        // Page 1 gives 12 lines, page 2 gives 2 header lines plus 1 entry, and page 3 gives 1
        // refusal: 16 in all.
        assertEquals(2 + 10 + 2 + 1 + 1, requests.split("\n").length, requests);
    }

    @Test
    void messageRefusalsLiteralValuesAndSpyCopies() {
        // Alice and Carol turn spying on; Dave has the permission but never turns it on.
        type("join Alice lobby friends.use friends.spy", BOB, "join Carol lobby friends.spy", "join Dave lobby friends.spy",
                "Alice: friendspy", "Carol: friendspy");
        befriend("Alice", "Bob");
        // Only Carol gets the [Spy] copy: Alice, though spying, is the sender, and Dave never
        // enabled it; "$" and the backslash reach both players unchanged.
        assertEquals(lines(
                "[Alice] [Friends] That player is not online",
                "[Alice] [Friends] Dave is not your friend.",
                "[Alice] Your message has not been sent as it contains prohibited language.",
                "[Alice] Alice -> Bob: it costs $5 \\o/",
                "[Bob] Alice -> Bob: it costs $5 \\o/",
                "[Carol] [Spy] Alice -> Bob: it costs $5 \\o/"
        ), type("Alice: fmsg Zed hi", "Alice: fmsg Dave hi", "Alice: fmsg Bob what a BadWord", "Alice: fmsg Bob it costs $5 \\o/"));
    }

    @Test
    void reloadLeavesOnlyTheNewestNames() throws IOException {
        type("join Alice lobby friends.use friends.reload friends.spy");
        // Renames four commands, then the reload registers the pal names in place of the friend
        // ones.
        edit("config.yml", ": friendlist", ": pallist", ": friendrequests", ": palrequests", ": fmsg", ": pmsg", ": friendspy", ": palspy");
        type("Alice: friends reload");
        // The second edit, which also renames friends to buddies, lands before the next reload, so
        // "friends reload" still works and every pal name is dropped along with the original
        // names.
        edit("config.yml", ": pallist", ": buddylist", ": palrequests", ": buddyrequests", ": pmsg", ": bmsg", ": palspy", ": buddyspy",
                ": friends", ": buddies");
        assertEquals(lines(
                "[Alice] [Friends] Reloaded all configs!",
                "[Alice] Unknown command: /friendlist",
                "[Alice] Unknown command: /pallist",
                "[Alice] Unknown command: /palrequests",
                "[Alice] Unknown command: /pmsg",
                "[Alice] Unknown command: /palspy",
                "[Alice] Unknown command: /friends",
                "[Alice] [Friends] You have no friends yet.",
                "[Alice] [Friends] You have no friend requests!",
                "[Alice] [Friends] That player is not online",
                "[Alice] [Friends] Friend-Spy has been enabled",
                "[Alice] [Friends] The player you tried to request is not online"
        ), type("Alice: friends reload", "Alice: friendlist", "Alice: pallist", "Alice: palrequests", "Alice: pmsg Bob hi",
                "Alice: palspy", "Alice: friends", "Alice: buddylist", "Alice: buddyrequests", "Alice: bmsg Bob hi",
                "Alice: buddyspy", "Alice: buddies add Bob"));
    }
}
