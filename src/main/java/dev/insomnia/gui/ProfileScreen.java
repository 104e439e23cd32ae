/*
 * Draws a centred profile card for one player identified by UUID. It combines the social profile
 * cached in SocialClient.profiles, the player's tab-list entry and, when the entity is loaded, its
 * model, stats and equipment. The constructor and each frame past a five-second gap ask
 * SocialClient for a fresh profile, and rendering shows whatever snapshot is cached at that
 * moment. renderContent stores the panel rectangle in fields, and method_25402 reuses it with the
 * same buttons() result to hit-test the action row.
 */
package dev.insomnia.gui;

import dev.insomnia.module.util.Social;
import dev.insomnia.social.SocialClient;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Shapes;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import net.minecraft.class_11909;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5481;
import net.minecraft.class_640;
import net.minecraft.class_7532;

/** Profile card for a player: model, social profile, live stats and equipment. */
public class ProfileScreen extends BaseScreen {
    private final UUID uuid;
    private final String name;
    /**
     * Time in milliseconds of the last profile request. renderContent re-requests once more than
     * 5000 ms have passed, so setting this to 0 forces a request on the next frame.
     */
    private long requested;
    /**
     * Panel rectangle written by renderContent on every frame and read by method_25402 for
     * hit-testing; all four stay 0 until the first render.
     */
    private int px, py, pw, ph;

    public ProfileScreen(class_437 parent, UUID uuid, String name) {
        super("Profile", parent);
        this.uuid = uuid;
        this.name = name;
        SocialClient.requestProfile(uuid.toString());
        requested = System.currentTimeMillis();
    }

    private class_1657 target() {
        return field_22787.field_1687 == null ? null : field_22787.field_1687.method_18470(uuid);
    }

    @Override
    protected void renderContent(class_332 g, int mouseX, int mouseY, float delta) {
        // open.value scales the alpha of everything drawn, through Theme.withAlpha or an o
        // argument.
        float o = open.value;
        if (System.currentTimeMillis() - requested > 5000) {
            SocialClient.requestProfile(uuid.toString()); // keep the profile fresh
            requested = System.currentTimeMillis();
        }
        // The card is at most 360x210 and keeps a 12-pixel margin on each side when smaller; on an
        // 854x480 screen it is 360x210 at (247, 135).
        pw = Math.min(field_22789 - 24, 360);
        ph = Math.min(field_22790 - 24, 210);
        px = (field_22789 - pw) / 2;
        py = (field_22790 - ph) / 2;
        Draw.shadow(g, px, py, pw, ph, 0, 0xFF000000, 12, o);
        Draw.panel(g, px, py, pw, ph, o);

        class_1657 player = target();
        // body viewport
        int vx = px + 10, vy = py + 10, vw = 110, vh = ph - 20;
        Shapes.gradient(g, vx, vy, vw, vh, 6, 10, Theme.withAlpha(0xFF1A1A1E, o), Theme.withAlpha(0xFF0A0A0C, o));
        // Three fallbacks: the loaded entity's model, else a 48-pixel image drawn by
        // class_7532.method_52722 from the tab-list entry, else a person icon.
        if (player != null) {
            class_490.method_2486(g, vx, vy, vx + vw, vy + vh, 55, 0.0625f, mouseX, mouseY, player);
        } else if (field_22787.method_1562() != null && field_22787.method_1562().method_2871(uuid) != null) {
            class_7532.method_52722(g, field_22787.method_1562().method_2871(uuid).method_52810(), vx + vw / 2 - 24, vy + vh / 2 - 24, 48);
        } else {
            Txt.iconCentered(g, Icons.PERSON, vx + vw / 2f, vy + vh / 2f, 4f, Theme.withAlpha(Theme.DIM, o));
        }

        int x = px + 130;
        int y = py + 14;
        SocialClient.Profile snapshot = SocialClient.profiles.get(uuid.toString());
        boolean user = SocialClient.isUser(uuid);
        Txt.scaled(g, name, x, y, 1.6f, Theme.withAlpha(Theme.TEXT, o), true);
        // The name is drawn at 1.6x, so its measured width is scaled the same way to place the
        // badge icon just after it.
        int nameW = Math.round(Txt.width(name) * 1.6f);
        if (user) Txt.iconCentered(g, Icons.DARK, x + nameW + 6 + 5, y + 7, 1.2f, Theme.withAlpha(Theme.accent(), o));
        y += 20;

        // known() selects the full profile. Otherwise the fallback line separates three cases: the
        // service offline, no cached entry yet ("Loading..."), and a cached entry that is not
        // known.
        if (snapshot != null && snapshot.known()) {
            int bx = x;
            bx += Shapes.tag(g, "INSOMN1A user", bx, y, o) + 4;
            if (snapshot.isFriend()) Shapes.tag(g, "Friend", bx, y, o);
            y += 18;
            x = px + 130;
            if (!snapshot.status().isEmpty()) {
                Txt.draw(g, "\"" + snapshot.status() + "\"", x, y, Theme.withAlpha(Theme.accentLight(), o));
                y += 11;
            }
            if (!snapshot.bio().isEmpty()) {
                // The bio wraps to pw - 140, the text column's width less a 10-px margin, at 10 px
                // per line, so a long bio pushes everything below it down.
                for (class_5481 line : field_22793.method_1728(Txt.c(snapshot.bio()), pw - 140)) {
                    g.method_51430(field_22793, line, x, y, Theme.withAlpha(Theme.MUTED, o), false);
                    y += 10;
                }
            }
            DateTimeFormatter date = DateTimeFormatter.ofPattern("MMM d, yyyy").withZone(ZoneId.systemDefault());
            Txt.draw(g, (snapshot.online() ? "Online" : "Last seen " + date.format(Instant.ofEpochMilli(snapshot.lastSeen()))) + "  |  " + snapshot.friends() + " friends",
                    x, y + 2, Theme.withAlpha(Theme.DIM, o));
            Txt.draw(g, "Joined INSOMN1A " + date.format(Instant.ofEpochMilli(snapshot.firstSeen())) + (snapshot.cape().isEmpty() ? "" : "  |  Cape: " + snapshot.cape().replace('_', ' ')),
                    x, y + 13, Theme.withAlpha(Theme.DIM, o));
            if (!snapshot.server().isEmpty()) Txt.draw(g, "Playing on " + snapshot.server(), x, y + 24, Theme.withAlpha(Theme.DIM, o));
            // 38 covers the three info lines drawn at offsets 2, 13 and 24, even when the server
            // line is skipped.
            y += 38;
        } else {
            Txt.draw(g, SocialClient.online() ? (snapshot == null ? "Loading..." : "Not an INSOMN1A user") : "INSOMN1A Social offline",
                    x, y, Theme.withAlpha(Theme.MUTED, o));
            y += 16;
        }

        // live stats from the tab list + world
        class_640 info = field_22787.method_1562() == null ? null : field_22787.method_1562().method_2871(uuid);
        StringBuilder live = new StringBuilder();
        // Separators are added only after an earlier part. Distance appears only for a player
        // other than field_1724, so your own card shows none.
        if (info != null) live.append(info.method_2959()).append(" ms");
        if (player != null) {
            if (!live.isEmpty()) live.append("  |  ");
            live.append(String.format("%.1f hp", player.method_6032() + player.method_6067()));
            if (field_22787.field_1724 != null && player != field_22787.field_1724) live.append(String.format("  |  %.1fm", field_22787.field_1724.method_5739(player)));
        }
        if (!live.isEmpty()) {
            Txt.draw(g, live.toString(), x, y, Theme.withAlpha(Theme.TEXT, o));
            y += 12;
        }
        // equipment row
        if (player != null) {
            int ex = x;
            // Six slots in fixed order, 18 px apart; an empty slot still advances x, so the icons
            // keep their columns.
            for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
                    class_1304.field_6166, class_1304.field_6173, class_1304.field_6171}) {
                class_1799 item = player.method_6118(slot);
                if (!item.method_7960()) {
                    g.method_51427(item, ex, y);
                    g.method_51431(field_22793, item, ex, y);
                }
                ex += 18;
            }
        }

        // buttons
        String[] actions = buttons(snapshot);
        // Buttons are laid out right to left from 10 px inside the right edge, each as wide as its
        // text plus 16, with 4-px gaps. method_25402 repeats this geometry, so the two must stay
        // in step.
        int bx = px + pw - 10;
        for (int i = actions.length - 1; i >= 0; i--) {
            int bw = Txt.width(actions[i]) + 16;
            bx -= bw;
            Shapes.button(g, bx, py + ph - 26, bw, 16, in(mouseX, mouseY, bx, py + ph - 26, bw, 16) ? 1f : 0f, o);
            Txt.center(g, actions[i], bx + bw / 2, py + ph - 22, Theme.withAlpha(0xFFFFFFFF, o));
            hotspot(bx, py + ph - 26, bw, 16);
            bx -= 4;
        }
    }

    /**
     * Self gets Edit Profile, a known friend Message, a known non-friend Add Friend or Request
     * Sent, and anyone else only Close; Close comes last in every case, so it sits at the right
     * edge.
     */
    private String[] buttons(SocialClient.Profile snapshot) {
        boolean self = field_22787.field_1724 != null && uuid.equals(field_22787.field_1724.method_5667());
        if (self) return new String[]{"Edit Profile", "Close"};
        if (snapshot != null && snapshot.known()) {
            if (snapshot.isFriend()) return new String[]{"Message", "Close"};
            return new String[]{snapshot.pending() ? "Request Sent" : "Add Friend", "Close"};
        }
        return new String[]{"Close"};
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Labels are recomputed from the current snapshot and walked in the same right-to-left
        // positions. Any hit plays the click sound and returns true, including the inert Request
        // Sent label.
        SocialClient.Profile snapshot = SocialClient.profiles.get(uuid.toString());
        String[] actions = buttons(snapshot);
        int bx = px + pw - 10;
        for (int i = actions.length - 1; i >= 0; i--) {
            int bw = Txt.width(actions[i]) + 16;
            bx -= bw;
            if (in(click.comp_4798(), click.comp_4799(), bx, py + ph - 26, bw, 16)) {
                Sounds.click();
                switch (actions[i]) {
                    case "Add Friend" -> {
                        SocialClient.addFriend(name);
                        // Zeroing the timestamp makes the next frame re-request the profile, so
                        // the updated friend state is fetched.
                        requested = 0;
                    }
                    case "Message" -> field_22787.method_1507(new FriendsScreen(parent, uuid.toString()));
                    case "Edit Profile" -> {
                        ModMenuScreen menu = new ModMenuScreen(parent);
                        field_22787.method_1507(menu);
                        menu.openSettingsExternal(Social.INSTANCE);
                    }
                    case "Close" -> method_25419();
                    default -> {
                    }
                }
                return true;
            }
            bx -= 4;
        }
        return super.method_25402(click, doubled);
    }
}
