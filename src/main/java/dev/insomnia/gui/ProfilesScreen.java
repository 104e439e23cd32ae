package dev.insomnia.gui;

import dev.insomnia.config.ConfigManager;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Theme;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_437;

public class ProfilesScreen extends ListScreen {
    public ProfilesScreen(class_437 parent) {
        super("Profiles & Backups", '\ue1db', parent);
    }

    @Override
    protected void rebuild() {
        rows.clear();
        topButtons.clear();
        topButtons.add(new Button("Folder", '\ue2c7', () -> class_156.method_668().method_60932(ConfigManager.DIR), false));
        topButtons.add(new Button("Backup", '\ue864', () -> {
            Path backup = ConfigManager.backup(15);
            // A null path means no backup was written, and no notification is shown.
            if (backup != null) Notifications.push("Backup saved", backup.getFileName().toString(), '\ue864');
        }, false));
        topButtons.add(new Button("New Profile", '\ue145', () -> ask("Profile name (Enter to create)", name -> {
            ConfigManager.createProfile(name);
            Notifications.push("Profile created", ConfigManager.profile(), '\ue145');
        }), true));

        for (String name : ConfigManager.profiles()) {
            boolean current = name.equals(ConfigManager.profile());
            // The active profile only offers Save. "default" can be loaded but not deleted here.
            // Every other profile gets Delete and Load.
            List<Button> actions = current
                    ? List.of(new Button("Save", '\ue5ca', ConfigManager::save, false))
                    : name.equals("default")
                    ? List.of(new Button("Load", '\ue5ca', () -> load(name), true))
                    : List.of(new Button("Delete", '\ue5cd', () -> ConfigManager.deleteProfile(name), false),
                    new Button("Load", '\ue5ca', () -> load(name), true));
            rows.add(new Row(name, current ? "Active profile" : "Profile", '\ue7fd',
                    current ? Theme.accent() : 0, actions));
        }

        for (Path backup : ConfigManager.backups()) {
            rows.add(new Row(backup.getFileName().toString(), "Backup - restores into the active profile",
                    '\ue889', 0, List.of(new Button("Restore", '\ue8b3', () -> {
                ConfigManager.restore(backup);
                Notifications.push("Backup restored", backup.getFileName().toString(), '\ue8b3');
            }, false))));
        }
    }

    /**
     * The active profile is saved before the switch, so its current settings are written before
     * loadProfile replaces them.
     */
    private void load(String name) {
        ConfigManager.save();
        ConfigManager.loadProfile(name);
        Notifications.push("Profile loaded", name, '\ue7fd');
    }
}
