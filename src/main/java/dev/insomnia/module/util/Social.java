package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.gui.FriendsScreen;
import dev.insomnia.gui.ProfileScreen;
import dev.insomnia.gui.QuickMessageScreen;
import dev.insomnia.module.visual.Cosmetics;
import dev.insomnia.setting.ActionSetting;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.HeaderSetting;
import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.TextSetting;
import dev.insomnia.social.ServerLink;
import dev.insomnia.social.SocialClient;
import dev.insomnia.ui.Icons;

import net.minecraft.class_1657;

import org.lwjgl.glfw.GLFW;

/** The social hub: backend connection, friends/profiles, quick messaging with
 *  sound + toasts, moon badges on INSOMN1A users, and the shared-cape view. */
public class Social extends Module {
    public static Social INSTANCE;

    /** Optional address of a standalone backend. Most users leave this empty:
     *  if the server runs the INSOMN1A Bridge plugin, you connect through it
     *  automatically (a direct address always takes priority). */
    public final TextSetting server;
    /** Short status shown on your profile / to friends. */
    public final TextSetting status;
    /** Free-text bio on your profile. */
    public final TextSetting bio;
    /** Render moon badges on INSOMN1A users. */
    public final BoolSetting badges;
    /** Draw other INSOMN1A users' capes. */
    public final BoolSetting otherCapes;
    /** Let friends see your current server + enable join-friends. */
    public final BoolSetting shareServer;
    /** Toast on incoming messages. */
    public final BoolSetting msgToasts;
    /** Sound on incoming messages. */
    public final BoolSetting msgSound;
    /** Show DMs in chat (locally, only you see them). */
    public final BoolSetting msgChat;
    /** Toast when a friend comes online. */
    public final BoolSetting joinToasts;
    /** Do Not Disturb: suppress message toasts + sounds. */
    public final BoolSetting dnd;
    /** Keybinds. */
    public final KeySetting friendsKey, quickKey, profileKey;

    private String lastAddress = "";
    private String lastBio = "", lastStatus = "", lastCape = "";
    private boolean lastShare;

    public Social() {
        super("Social", "Friends, quick messages, profiles, moon badges on INSOMN1A users and synced capes.",
                Category.CLIENT, Icons.GROUPS, true);
        INSTANCE = this;
        isNew = true;

        add(new HeaderSetting("Server"));
        server = add(new TextSetting("Backend Address", "Optional host:port of a standalone INSOMN1A backend. "
                + "Leave empty: servers running INSOMN1A Bridge connect you automatically.", "", 80));
        add(new ActionSetting("Reconnect", "Reconnect to the backend now.", "Reconnect",
                SocialClient::reconnect));

        add(new HeaderSetting("Profile"));
        status = add(new TextSetting("Status", "Short status friends see (e.g. \"grinding kitpvp\").", "", 40));
        bio = add(new TextSetting("Bio", "Shown on your profile.", "", 140));
        shareServer = add(new BoolSetting("Share Server With Friends",
                "Friends can see (and join) the server you're on.", true));

        add(new HeaderSetting("Display"));
        badges = add(new BoolSetting("Moon Badges", "Crescent moon next to INSOMN1A users on nametags and in tab.", true));
        otherCapes = add(new BoolSetting("Show Others' Capes", "See the INSOMN1A capes other users picked.", true));

        add(new HeaderSetting("Messages"));
        msgToasts = add(new BoolSetting("Message Toasts", "Toast when a friend messages you.", true));
        msgSound = add(new BoolSetting("Message Sound", "Ping on new messages.", true));
        msgChat = add(new BoolSetting("Show In Chat", "Also print direct messages in chat (only you see them).", true));
        joinToasts = add(new BoolSetting("Friend Online Toasts", "Toast when a friend comes online.", true));
        dnd = add(new BoolSetting("Do Not Disturb", "Silence message toasts and sounds.", false));

        add(new HeaderSetting("Keys"));
        friendsKey = add(new KeySetting("Friends Menu Key", "Open the friends menu.", GLFW.GLFW_KEY_O));
        quickKey = add(new KeySetting("Quick Message Key", "Fast message box (replies to your last message).", GLFW.GLFW_KEY_U));
        profileKey = add(new KeySetting("View Profile Key", "Look at a player and press to open their profile.", GLFW.GLFW_KEY_J));
    }

    /** The address to connect to. Empty setting means "auto": use the backend
     *  announced through the server link. */
    public String address() {
        // A non-empty setting wins. Otherwise ServerLink.serverBackend is returned as it is.
        String s = server.get().trim();
        if (!s.isEmpty()) return s;
        return ServerLink.serverBackend;
    }

    /**
     * trim strips "\0", so the setting can never produce it, and the first tick after enabling
     * always sees a change.
     */
    @Override
    protected void onEnable() {
        // Force the address to be (re)applied on the first tick: even when the
        // setting was already set before the module got enabled.
        lastAddress = "\0";
    }

    @Override
    protected void onDisable() { SocialClient.stop(); }

    @Override
    public void onTick() {
        // A blank standalone-address is the "auto" signal; a stored
        // "localhost:25599" is cleared so it falls back to auto.
        if (server.get().trim().equals("localhost:25599")) server.set("");

        // Compared against the last applied address, so a connect or stop happens only when the
        // effective address changes. This includes a change in the backend announced through the
        // server link.
        String address = address();
        if (!address.equals(lastAddress)) {
            lastAddress = address;
            // While a relay is active, a new address is only recorded. It is not acted on later
            // unless the address changes again.
            if (SocialClient.relayActive()) {
                // A relay connection is left as it is.
            } else if (lastAddress.isEmpty()) {
                SocialClient.stop();
            } else SocialClient.reconnect();
        }
        // Push profile changes.
        if (!bio.get().equals(lastBio) || !status.get().equals(lastStatus) || shareServer.on() != lastShare
                || !Cosmetics.currentCapeId().equals(lastCape)) {
            // lastShare starts false, so with sharing on (the default) the first tick always
            // pushes the profile.
            lastBio = bio.get(); lastStatus = status.get(); lastShare = shareServer.on(); lastCape = Cosmetics.currentCapeId();
            SocialClient.pushSelf();
        }
        // Runs every tick, whether or not anything above changed.
        SocialClient.tick(mc);

        // Keybinds (ignored while a screen is open, so typing isn't hijacked).
        if (mc.field_1755 == null) {
            if (friendsKey.pressed()) mc.method_1507(new FriendsScreen(null, null));
            if (quickKey.pressed()) mc.method_1507(new QuickMessageScreen());
            // Opens a profile only when the targeted entity is a player.
            if (profileKey.pressed() && mc.field_1692 instanceof class_1657 p)
                mc.method_1507(new ProfileScreen(null, p.method_5667(), p.method_5477().getString()));
        } else {
            // Calls pressed() only to consume presses made while a screen is open, so they don't
            // fire once it closes.
            friendsKey.pressed(); quickKey.pressed(); profileKey.pressed(); // drain edges
        }
    }
}
