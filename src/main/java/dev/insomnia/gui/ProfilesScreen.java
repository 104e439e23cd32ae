/*
 * Shows the config profiles and backups that ConfigManager reports, one row each. On every rebuild
 * it clears both lists and fills them again. The Folder button hands ConfigManager.DIR to
 * class_156.method_668().method_60932, Backup takes a backup, and New Profile asks for a name.
 * Profile rows switch through load, and backup rows restore into the active profile and confirm
 * with a notification.
 */
package dev.insomnia.gui;

import dev.insomnia.config.ConfigManager;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Theme;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_437;

public class ProfilesScreen extends ListScreen {
    public ProfilesScreen(class_437 parent) {
        super("Profiles & Backups", Icons.STORAGE, parent);
    }

    @Override
    protected void rebuild() {
        rows.clear();
        topButtons.clear();
        topButtons.add(new Button("Folder", Icons.FOLDER, () -> class_156.method_668().method_60932(ConfigManager.DIR), false));
        topButtons.add(new Button("Backup", Icons.BACKUP, () -> {
            // backup can return null, in which case no notification is pushed.
            Path backup = ConfigManager.backup(15);
            if (backup != null) Notifications.push("Backup saved", backup.getFileName().toString(), Icons.BACKUP);
        }, false));
        topButtons.add(new Button("New Profile", Icons.ADD, () -> ask("Profile name (Enter to create)", name -> {
            ConfigManager.createProfile(name);
            // The notification shows ConfigManager.profile() after creation rather than the typed
            // name.
            Notifications.push("Profile created", ConfigManager.profile(), Icons.ADD);
        }), true));

        for (String name : ConfigManager.profiles()) {
            boolean current = name.equals(ConfigManager.profile());
            // The active profile gets only Save; "default" can be loaded but never gets a Delete
            // button; any other profile gets Delete, then Load.
            List<Button> actions = current
                    ? List.of(new Button("Save", Icons.CHECK, ConfigManager::save, false))
                    : name.equals("default")
                    ? List.of(new Button("Load", Icons.CHECK, () -> load(name), true))
                    : List.of(new Button("Delete", Icons.CLOSE, () -> ConfigManager.deleteProfile(name), false),
                    new Button("Load", Icons.CHECK, () -> load(name), true));
            rows.add(new Row(name, current ? "Active profile" : "Profile", Icons.PERSON,
                    current ? Theme.accent() : 0, actions));
        }

        for (Path backup : ConfigManager.backups()) {
            rows.add(new Row(backup.getFileName().toString(), "Backup - restores into the active profile",
                    Icons.HISTORY, 0, List.of(new Button("Restore", Icons.RESTORE, () -> {
                ConfigManager.restore(backup);
                Notifications.push("Backup restored", backup.getFileName().toString(), Icons.RESTORE);
            }, false))));
        }
    }

    private void load(String name) {
        // The current profile is saved before loadProfile switches, so its in-memory settings are
        // written before another profile replaces them.
        ConfigManager.save();
        ConfigManager.loadProfile(name);
        Notifications.push("Profile loaded", name, Icons.PERSON);
    }
}
