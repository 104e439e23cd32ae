/*
 * Base for every feature: the constructor derives an id from the name and creates a toggle key,
 * and subclasses register their settings in order through add. setEnabled is the single gate for
 * state changes. It applies the always-on and server-block rules and calls onEnable or onDisable
 * only when the state really flips. save and load map this state, the key and each setting to JSON
 * by setting key, and subclasses add their own fields through saveExtra and loadExtra.
 */
package dev.insomnia.core;

import com.google.gson.JsonObject;

import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.Setting;
import dev.insomnia.social.ServerLink;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

public abstract class Module {
    public final String id;
    public final String name;
    public final String description;
    public final Category category;
    public final char icon;
    public final List<Setting<?>> settings = new ArrayList<>();
    public final KeySetting toggleKey;
    public boolean favorite;
    public boolean isNew;
    /** Keeps the module enabled; it can't be turned off. */
    public boolean alwaysOn;
    private boolean enabled;

    protected final class_310 mc = class_310.method_1551();

    protected Module(String name, String description, Category category, char icon, boolean enabledByDefault) {
        this.name = name;
        // Lowercases the name, then collapses each run of other characters into one underscore:
        // "Auto Sprint" gives "auto_sprint" and "Mod Menu!" gives "mod_menu_". Distinct names can
        // therefore share an id.
        this.id = name.toLowerCase().replaceAll("[^a-z0-9]+", "_");
        this.description = description;
        this.category = category;
        this.icon = icon;
        this.enabled = enabledByDefault;
        this.toggleKey = new KeySetting("Toggle Key", "Press this key in game to toggle " + name + ".", -1);
    }

    /**
     * Returns its argument with its own type, so subclasses can add a setting and keep a typed
     * field in one statement.
     */
    protected <S extends Setting<?>> S add(S setting) {
        settings.add(setting);
        return setting;
    }

    public boolean enabled() {
        return enabled;
    }

    /**
     * The block check applies only to an off-to-on change, so an already enabled blocked module
     * stays on, and an always-on module is forced on before it. The equality check makes repeated
     * calls no-ops.
     */
    public void setEnabled(boolean on) {
        // Always-on modules can't be turned off.
        if (alwaysOn) on = true;
        // Modules blocked by the server can't be enabled.
        if (on && !enabled && ServerLink.isBlocked(id)) {
            Notifications.push(this.name, "Disabled by this server",
                    Icons.SHIELD, 0xFFF2C14E, 2000);
            return;
        }
        if (on == enabled) return;
        enabled = on;
        if (on) onEnable(); else onDisable();
    }

    public void toggle() {
        setEnabled(!enabled);
    }

    /** Toggle and show a notification with the new state. */
    public void toggleWithToast() {
        toggle();
        Notifications.push(this.name, enabled ? "Enabled" : "Disabled",
                enabled ? Icons.CHECK : Icons.CLOSE, enabled ? Theme.GREEN_TEXT : Theme.RED, 1400);
    }

    protected void onEnable() {}

    protected void onDisable() {}

    public void onTick() {}

    public boolean hasSettings() {
        return !settings.isEmpty();
    }

    // --- persistence ---

    public JsonObject save() {
        JsonObject o = new JsonObject();
        o.addProperty("enabled", enabled);
        o.addProperty("favorite", favorite);
        o.add("toggle_key", toggleKey.save());
        JsonObject s = new JsonObject();
        for (Setting<?> st : settings) s.add(st.key(), st.save());
        o.add("settings", s);
        saveExtra(o);
        return o;
    }

    public void load(JsonObject o) {
        // Loads through setEnabled, so the hooks fire and the always-on and block rules apply to
        // saved state too.
        if (o.has("enabled")) setEnabled(o.get("enabled").getAsBoolean());
        if (o.has("favorite")) favorite = o.get("favorite").getAsBoolean();
        if (o.has("toggle_key")) toggleKey.load(o.get("toggle_key"));
        if (o.has("settings")) {
            JsonObject s = o.getAsJsonObject("settings");
            for (Setting<?> st : settings) {
                if (s.has(st.key())) {
                    // A setting that fails to parse keeps its current value, and the remaining
                    // settings still load.
                    try { st.load(s.get(st.key())); } catch (Exception ignored) {}
                }
            }
        }
        loadExtra(o);
    }

    protected void saveExtra(JsonObject o) {}

    protected void loadExtra(JsonObject o) {}

    public void resetSettings() {
        for (Setting<?> s : settings) s.reset();
    }
}
