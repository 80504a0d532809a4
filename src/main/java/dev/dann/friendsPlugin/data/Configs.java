/*
 * Holds three YAML documents in static fields shared across the plugin: the main config, the
 * message texts and a spy list. load must run before any other member, because reload and
 * GetMessage dereference the fields it sets. load creates each file under the given folder from
 * the bundled resource of the same name, merges in missing default keys and writes the result
 * back. reload re-reads only config and messages from disk.
 */
package dev.dann.friendsPlugin.data;

import dev.dann.friendsPlugin.FriendsPlugin;
import dev.dejvokep.boostedyaml.YamlDocument;
import dev.dejvokep.boostedyaml.settings.dumper.DumperSettings;
import dev.dejvokep.boostedyaml.settings.general.GeneralSettings;
import dev.dejvokep.boostedyaml.settings.loader.LoaderSettings;
import dev.dejvokep.boostedyaml.settings.updater.UpdaterSettings;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class Configs {

    public static YamlDocument config;
    public static YamlDocument messages;
    public static YamlDocument spylist;

    public static void load(File path) throws IOException {
        // requireNonNull makes a missing bundled resource fail here with a NullPointerException
        // instead of deeper in the YAML library. Auto-update merges default keys in, and
        // SORT_BY_DEFAULTS orders them as in the bundled file.
        config = YamlDocument.create(new File(path, "config.yml"), Objects.requireNonNull(FriendsPlugin.instance.getClass().getResourceAsStream("/config.yml")), GeneralSettings.DEFAULT, LoaderSettings.builder().setAutoUpdate(true).build(), DumperSettings.DEFAULT, UpdaterSettings.builder().setOptionSorting(UpdaterSettings.OptionSorting.SORT_BY_DEFAULTS).build());
        messages = YamlDocument.create(new File(path, "messages.yml"), Objects.requireNonNull(FriendsPlugin.instance.getClass().getResourceAsStream("/messages.yml")), GeneralSettings.DEFAULT, LoaderSettings.builder().setAutoUpdate(true).build(), DumperSettings.DEFAULT, UpdaterSettings.builder().setOptionSorting(UpdaterSettings.OptionSorting.SORT_BY_DEFAULTS).build());
        spylist = YamlDocument.create(new File(path, "spylist.yml"), Objects.requireNonNull(FriendsPlugin.instance.getClass().getResourceAsStream("/spylist.yml")), GeneralSettings.DEFAULT, LoaderSettings.builder().setAutoUpdate(true).build(), DumperSettings.DEFAULT, UpdaterSettings.builder().setOptionSorting(UpdaterSettings.OptionSorting.SORT_BY_DEFAULTS).build());
        config.update();
        messages.update();
        spylist.update();
        // Saving writes the merged documents back, so the files on disk show every default key
        // after startup.
        config.save();
        messages.save();
        spylist.save();
    }

    public static void reload() throws IOException {
        // spylist is not re-read here, so edits to spylist.yml on disk are picked up only through
        // load.
        config.reload();
        messages.reload();
    }

    // Messages use '&' color codes
    public static Component GetMessage(String route) {
        // The route is looked up in messages only. Legacy '&' codes are then turned into
        // formatting, e.g. "&aHello" becomes the text "Hello" in green.
        String raw = messages.getString(route);
        return LegacyComponentSerializer.legacyAmpersand().deserialize(raw);
    }
}
