/*
 * Builds a two-pane friends and direct-message screen that is redrawn every frame straight from
 * SocialClient's static collections (incoming, friends, outgoing, chats, unread), with nothing
 * cached. renderContent writes the panel geometry into px, py, pw, ph and lw, and the click,
 * scroll and key handlers hit-test against whatever the last render stored there. Row strides,
 * button widths and action lists are computed the same way in rendering and in method_25402, so
 * any size change in one must be mirrored in the other. The selected uuid ties the list, the chat
 * pane and sendInput together.
 */
package dev.insomnia.gui;

import dev.insomnia.social.SocialClient;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Shapes;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Two-pane friends + DM screen, backed by the live {@link SocialClient}. Topbar with add box,
 * friend list on the left, conversation with its actions on the right. Incoming requests and
 * your outgoing (pending) requests both live in the list.
 */
public class FriendsScreen extends BaseScreen {

    private final TextBox add = new TextBox("Add friend by username...", 16);
    private final TextBox input = new TextBox("Message...", 256);
    /**
     * Null means no conversation is open; the value is compared with Friend.uuid() and resolved
     * through friendByUuid, so a uuid that stops resolving shows the placeholder pane.
     */
    private String selected; // uuid of open conversation
    /**
     * Clamped to the list's overflow each frame in renderList, so wheel input may push the target
     * out of range only until the next render.
     */
    private final Anim.Smooth listScroll = new Anim.Smooth(0, 16);
    /**
     * Measured upward from the newest message: 0 keeps the bottom of the transcript in view, and
     * larger values reveal older lines.
     */
    private final Anim.Smooth chatScroll = new Anim.Smooth(0, 16);

    /**
     * Recomputed at the start of every renderContent and read by method_25402 and method_25401.
     */
    private int px, py, pw, ph, lw;

    public FriendsScreen(class_437 parent, String select) {
        super("Friends", parent);
        this.selected = select;
        // An empty lastFrom counts as no conversation, so the screen opens on the placeholder
        // unless a uuid was passed in.
        if (selected == null && !SocialClient.lastFrom.isEmpty()) selected = SocialClient.lastFrom;
        // The message box starts focused only when a conversation is already open.
        input.focused = selected != null;
    }

    private record Row(SocialClient.Friend f, int kind) {} // kind 0=friend 1=incoming 2=outgoing

    /**
     * Rebuilt on every call; the order (incoming, then friends, then outgoing) decides row
     * positions, and the click handler walks this same list with the same 26-pixel stride.
     */
    private List<Row> rows() {
        List<Row> r = new ArrayList<>();
        for (SocialClient.Friend f : SocialClient.incoming) r.add(new Row(f, 1));
        for (SocialClient.Friend f : SocialClient.friends) r.add(new Row(f, 0));
        // Your outgoing requests are listed too; right-click cancels one.
        for (SocialClient.Friend f : SocialClient.outgoing) r.add(new Row(f, 2));
        return r;
    }

    @Override
    protected void renderContent(class_332 g, int mx, int my, float pt) {
        float o = open.value;
        // With an 854x480 window: pw = min(830, 480) = 480, ph = min(456, 300) = 300, px = 187, py
        // = 90, and lw = min(170, 480 / 3 + 10) = 170.
        pw = Math.min(field_22789 - 24, 480);
        ph = Math.min(field_22790 - 24, 300);
        px = (field_22789 - pw) / 2;
        py = (field_22790 - ph) / 2;
        lw = Math.min(170, pw / 3 + 10);

        Draw.shadow(g, px, py, pw, ph, 0, 0xFF000000, 12, o);
        Draw.panel(g, px, py, pw, ph, o);

        // topbar
        boolean bh = in(mx, my, px + 8, py + 8, 20, 20);
        Draw.roundRect(g, px + 8, py + 8, 20, 20, 5, Theme.withAlpha(bh ? Theme.CARD_HI : Theme.CARD, o));
        Txt.iconCentered(g, Icons.LEFT, px + 18, py + 18, 1.3f, Theme.withAlpha(Theme.TEXT, o));
        Txt.iconCentered(g, Icons.GROUPS, px + 42, py + 18, 1.4f, Theme.withAlpha(Theme.accent(), o));
        Txt.draw(g, "FRIENDS", px + 54, py + 10, Theme.withAlpha(Theme.TEXT, o));
        // connection state dot + message
        SocialClient.State st = SocialClient.state();
        // Green when online, amber while connecting, red for any other state.
        int sc = st == SocialClient.State.ONLINE ? 0xFF6EE7A0 : st == SocialClient.State.CONNECTING ? 0xFFF2C14E : 0xFFF87171;
        Draw.circle(g, px + 57, py + 23, 2, Theme.withAlpha(sc, o));
        Txt.draw(g, Txt.fit(SocialClient.stateMsg(), lw - 70), px + 62, py + 20, Theme.withAlpha(Theme.MUTED, o));
        // add box + button
        add.x = px + lw - 2; add.y = py + 10; add.w = pw - lw - 40;
        if (add.w > 60) add.render(g, o);
        int abx = px + pw - 32;
        Shapes.button(g, abx, py + 10, 24, 16, in(mx, my, abx, py + 10, 24, 16) ? 1f : 0f, o);
        Txt.iconCentered(g, Icons.ADD, abx + 12, py + 18, 1.1f, Theme.withAlpha(0xFFFFFFFF, o));

        g.method_25294(px + 8, py + 34, px + pw - 8, py + 35, Theme.withAlpha(Theme.BORDER, o));

        renderList(g, mx, my, o);
        g.method_25294(px + lw, py + 40, px + lw + 1, py + ph - 8, Theme.withAlpha(Theme.BORDER, o));
        renderChat(g, mx, my, o);
    }

    private void renderList(class_332 g, int mx, int my, float o) {
        int x = px + 8, y0 = py + 40, w = lw - 14, h = ph - 48;
        List<Row> rows = rows();
        // Each row takes 26 pixels (24 card plus 2 gap); with 12 rows total is 312, and with h 252
        // the scroll target is clamped to 0..60.
        int total = rows.size() * 26;
        listScroll.target = Math.max(0, Math.min(Math.max(0, total - h), listScroll.target));
        listScroll.update(dt);
        g.method_44379(x, y0, x + w, y0 + h);
        int y = y0 - Math.round(listScroll.value);
        for (Row r : rows) {
            SocialClient.Friend f = r.f();
            // Only accepted friends show as selected, even when the selected uuid also appears on
            // a request row.
            boolean sel = f.uuid().equals(selected) && r.kind == 0;
            // Hover also requires the pointer inside the visible list band, so rows scrolled out
            // of view do not highlight.
            boolean hv = in(mx, my, x, y, w, 24) && my >= y0 && my < y0 + h;
            Draw.card(g, x, y, w, 24, hv ? 1f : (sel ? 0.6f : 0f), sel, o);
            // status dot: amber = pending request, grey = offline, green = online
            Draw.circle(g, x + 9, y + 12, 3, Theme.withAlpha(
                    r.kind != 0 ? 0xFFF2C14E : (f.online() ? 0xFF6EE7A0 : 0xFF5D636D), o));
            Txt.draw(g, Txt.fit(f.name(), w - 60), x + 17, y + 4, Theme.withAlpha(Theme.TEXT, o));
            // For online friends a custom status wins, then the server name, then plain "online".
            String sub = r.kind == 1 ? "wants to be friends"
                    : r.kind == 2 ? "request sent"
                    : f.online() ? (f.status().isEmpty() ? (f.server().isEmpty() ? "online" : f.server()) : f.status())
                    : "offline";
            Txt.draw(g, Txt.fit(sub, w - 22), x + 17, y + 14, Theme.withAlpha(Theme.MUTED, o));
            int un = SocialClient.unread.getOrDefault(f.uuid(), 0);
            if (un > 0) {
                Draw.roundRect(g, x + w - 18, y + 6, 14, 12, 3, Theme.withAlpha(Theme.accent(), o));
                // The badge shows at most 99 even when more messages are unread.
                Txt.center(g, String.valueOf(Math.min(un, 99)), x + w - 11, y + 8, Theme.withAlpha(0xFFFFFFFF, o));
            }
            if (r.kind == 1) {
                // These icons sit over the click bands used in method_25402: accept for x+w-34 up
                // to x+w-18, deny from x+w-18 rightward.
                Txt.iconCentered(g, Icons.CHECK, x + w - 26, y + 12, 1.1f, Theme.withAlpha(0xFF6EE7A0, o));
                Txt.iconCentered(g, Icons.CLOSE, x + w - 10, y + 12, 1.1f, Theme.withAlpha(0xFFF87171, o));
            }
            y += 26;
        }
        g.method_44380();
        if (rows.isEmpty()) {
            // The empty-list text depends on the connection, because a disconnected client also
            // yields no rows.
            Txt.center(g, SocialClient.online() ? "No friends yet" : "Not connected", x + w / 2, y0 + 20, Theme.withAlpha(Theme.MUTED, o));
            Txt.center(g, "Add one by username above", x + w / 2, y0 + 32, Theme.withAlpha(Theme.DIM, o));
        }
    }

    private void renderChat(class_332 g, int mx, int my, float o) {
        int x = px + lw + 8, y0 = py + 40, w = pw - lw - 16, h = ph - 48;
        SocialClient.Friend f = selected == null ? null : SocialClient.friendByUuid(selected);
        if (f == null) {
            Txt.iconCentered(g, Icons.CHAT, x + w / 2f, y0 + h / 2f - 12, 3f, Theme.withAlpha(Theme.DIM, o));
            Txt.center(g, "Pick a friend to chat", x + w / 2, y0 + h / 2 + 10, Theme.withAlpha(Theme.MUTED, o));
            return;
        }
        // Showing a conversation clears its unread count on every frame, so the list badge for it
        // disappears.
        SocialClient.unread.remove(f.uuid());

        // header + hover actions bound to the chat
        Txt.draw(g, f.name(), x, y0 + 2, Theme.withAlpha(Theme.TEXT, o));
        Txt.draw(g, f.online() ? (f.server().isEmpty() ? "online" : "playing on " + f.server()) : "offline - messages wait for them",
                x, y0 + 12, Theme.withAlpha(Theme.MUTED, o));
        int bx = x + w;
        // Join is offered only for a non-empty server that is not "Singleplayer"; method_25402
        // rebuilds this same array, so the two must stay identical.
        String[] acts = !f.server().isEmpty() && !f.server().equals("Singleplayer")
                ? new String[]{"Join", "Profile", "Remove"} : new String[]{"Profile", "Remove"};
        // Buttons are placed right to left from the pane's right edge, each as wide as its label
        // plus 12, with a 4-pixel gap.
        for (int i = acts.length - 1; i >= 0; i--) {
            int bw = Txt.width(acts[i]) + 12;
            bx -= bw;
            boolean hv = in(mx, my, bx, y0 + 2, bw, 15);
            if (acts[i].equals("Join")) Shapes.button(g, bx, y0 + 2, bw, 15, hv ? 1f : 0f, o);
            else Draw.roundRect(g, bx, y0 + 2, bw, 15, 3, Theme.withAlpha(hv ? 0xFF363B44 : 0xFF181B20, o));
            Txt.center(g, acts[i], bx + bw / 2, y0 + 6, Theme.withAlpha(Theme.TEXT, o));
            bx -= 4;
        }
        g.method_25294(x, y0 + 23, x + w, y0 + 24, Theme.withAlpha(Theme.BORDER, o));

        // chat transcript
        int cy0 = y0 + 28, ch = h - 28 - 22;
        // A copy is taken so this pass works on a fixed snapshot of the stored conversation.
        List<SocialClient.ChatLine> lines = new ArrayList<>(SocialClient.chats.getOrDefault(f.uuid(), List.of()));
        List<Object[]> laid = new ArrayList<>();
        // Bubbles take at most three quarters of the pane; text wraps at maxW - 12 to leave 6
        // pixels of padding on each side.
        int maxW = w * 3 / 4;
        for (SocialClient.ChatLine ln : lines) {
            var split = field_22793.method_1728(Txt.c(ln.text()), maxW - 12);
            laid.add(new Object[]{ln, split});
        }
        int total = 0;
        // Each message costs lines * 10 + 12: the bubble is lines * 10 + 6 and the gap after it 6,
        // so a two-line message needs 32 pixels.
        for (Object[] e : laid) total += ((List<?>) e[1]).size() * 10 + 12;
        chatScroll.target = Math.max(0, Math.min(Math.max(0, total - ch), chatScroll.target));
        chatScroll.update(dt);
        g.method_44379(x, cy0, x + w, cy0 + ch);
        // The first bubble starts so the last one ends at the bottom edge; with ch 200, total 300
        // and scroll 0, y starts 100 pixels above the clip. Short histories stay bottom-aligned.
        int y = cy0 + ch - total + Math.round(chatScroll.value);
        java.time.format.DateTimeFormatter tf =
                java.time.format.DateTimeFormatter.ofPattern("HH:mm").withZone(java.time.ZoneId.systemDefault());
        for (Object[] e : laid) {
            SocialClient.ChatLine ln = (SocialClient.ChatLine) e[0];
            @SuppressWarnings("unchecked") List<net.minecraft.class_5481> split = (List<net.minecraft.class_5481>) e[1];
            int bw = 12;
            for (var s : split) bw = Math.max(bw, field_22793.method_30880(s) + 12);
            int bh = split.size() * 10 + 6;
            int bxx = ln.mine() ? x + w - bw : x;
            int col = ln.mine() ? Theme.accentDark() : 0xFF1F232A;
            Draw.roundRect(g, bxx, y, bw, bh, 4, Theme.withAlpha(col, o));
            for (int i = 0; i < split.size(); i++)
                g.method_51430(field_22793, split.get(i), bxx + 6, y + 4 + i * 10, Theme.withAlpha(Theme.TEXT, o), false);
            String t = tf.format(java.time.Instant.ofEpochMilli(ln.time()));
            // The timestamp sits on the outer side of the bubble: left of your own messages, right
            // of theirs.
            Txt.draw(g, t, ln.mine() ? bxx - Txt.width(t) - 4 : bxx + bw + 4, y + bh - 9, Theme.withAlpha(Theme.DIM, o));
            y += bh + 6;
        }
        g.method_44380();

        // input row
        input.x = x; input.y = y0 + h - 18; input.w = w - 28;
        input.render(g, o);
        int sx = x + w - 24;
        Shapes.button(g, sx, input.y, 24, 16, in(mx, my, sx, input.y, 24, 16) ? 1f : 0f, o);
        Txt.iconCentered(g, Icons.RIGHT, sx + 12, input.y + 8, 1.2f, Theme.withAlpha(0xFFFFFFFF, o));
    }

    private void sendInput() {
        // Blank input is ignored, text is trimmed before sending, and the scroll returns to the
        // newest message.
        if (selected == null || input.value.isBlank()) return;
        SocialClient.message(selected, input.value.trim());
        input.value = "";
        chatScroll.target = 0;
        Sounds.pop();
    }

    @Override
    public boolean method_25402(net.minecraft.class_11909 e, boolean dbl) {
        double mx = e.comp_4798(), my = e.comp_4799();
        // The back button is tested before anything else, so it wins over every other region.
        if (in(mx, my, px + 8, py + 8, 20, 20)) { method_25419(); return true; }
        add.focused = add.contains(mx, my);
        // The message box keeps focus from an earlier click as long as a chat is open and the
        // click did not land in the add box.
        input.focused = input.contains(mx, my) || (!add.focused && selected != null && input.focused);
        if (in(mx, my, px + pw - 32, py + 10, 24, 16)) { submitAdd(); return true; }

        // Same geometry as renderList; a mismatch would make clicks hit the wrong row.
        int x = px + 8, y0 = py + 40, w = lw - 14, h = ph - 48;
        if (in(mx, my, x, y0, w, h)) {
            int y = y0 - Math.round(listScroll.value);
            for (Row r : rows()) {
                // Only the 24-pixel card counts; clicks in the 2-pixel gap match no row and fall
                // through.
                if (my >= y && my < y + 24) {
                    if (r.kind == 1) {
                        // A click on the left part of an incoming row matches neither band but is
                        // still consumed by the return below.
                        if (mx >= x + w - 34 && mx < x + w - 18) { SocialClient.accept(r.f().uuid()); Sounds.toggle(true); }
                        else if (mx >= x + w - 18) { SocialClient.deny(r.f().uuid()); Sounds.toggle(false); }
                    } else if (r.kind == 0) {
                        selected = r.f().uuid();
                        input.focused = true; chatScroll.snap(0); Sounds.tab();
                    } else if (e.method_74245() == 1) {
                        SocialClient.remove(r.f().uuid()); // cancel an outgoing request
                    }
                    return true;
                }
                y += 26;
            }
        }
        SocialClient.Friend f = selected == null ? null : SocialClient.friendByUuid(selected);
        if (f != null) {
            // cy equals renderChat's y0 + 2, the top of the action buttons.
            int cx = px + lw + 8, cw = pw - lw - 16, cy = py + 42;
            int bx = cx + cw;
            String[] acts = !f.server().isEmpty() && !f.server().equals("Singleplayer")
                    ? new String[]{"Join", "Profile", "Remove"} : new String[]{"Profile", "Remove"};
            for (int i = acts.length - 1; i >= 0; i--) {
                int bw = Txt.width(acts[i]) + 12;
                bx -= bw;
                if (in(mx, my, bx, cy, bw, 15)) {
                    Sounds.click();
                    switch (acts[i]) {
                        case "Join" -> {
                            var data = new net.minecraft.class_642(f.name() + "'s server", f.server(),
                                    net.minecraft.class_642.class_8678.field_45611);
                            if (field_22787.field_1687 != null) field_22787.method_73360(net.minecraft.class_2561.method_43470("Joining " + f.name()));
                            // f.server() serves both as the stored entry's address and as the
                            // parsed connection target.
                            net.minecraft.class_412.method_36877(new net.minecraft.class_442(), field_22787, net.minecraft.class_639.method_2950(f.server()), data, false, null);
                        }
                        case "Profile" -> field_22787.method_1507(new ProfileScreen(this, java.util.UUID.fromString(f.uuid()), f.name()));
                        // Clearing selected returns the chat pane to its placeholder after
                        // removal.
                        default -> { SocialClient.remove(f.uuid()); selected = null; }
                    }
                    return true;
                }
                bx -= 4;
            }
            // Matches renderChat's send button at x + w - 24 and uses input.y from the last
            // render.
            if (in(mx, my, cx + cw - 24, input.y, 24, 16)) { sendInput(); return true; }
        }
        return super.method_25402(e, dbl);
    }

    private void submitAdd() {
        if (add.value.isBlank()) return;
        SocialClient.addFriend(add.value);
        add.value = "";
        Sounds.pop();
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // The wheel is routed by the divider; the list moves one 26-pixel row per notch, while the
        // chat adds because its offset grows toward older messages.
        if (mx < px + lw) listScroll.target -= (float) sy * 26;
        else chatScroll.target += (float) sy * 20;
        return true;
    }

    @Override
    public boolean method_25404(net.minecraft.class_11908 e) {
        int k = e.comp_4795();
        // Enter is consumed even when neither box is focused.
        if (k == GLFW.GLFW_KEY_ENTER || k == GLFW.GLFW_KEY_KP_ENTER) {
            if (add.focused) submitAdd();
            else if (input.focused) sendInput();
            return true;
        }
        if (k == GLFW.GLFW_KEY_ESCAPE && (add.focused || input.focused)) {
            // Escape unfocuses the boxes, except when only the message box is focused and empty,
            // where it falls through to the key handlers and super.
            if (!input.focused || !input.value.isEmpty()) { add.focused = false; input.focused = false; return true; }
        }
        if (add.key(k, e.method_74240()) || input.key(k, e.method_74240())) return true;
        return super.method_25404(e);
    }

    @Override
    public boolean method_25400(net.minecraft.class_11905 e) {
        String s = e.method_74226();
        if (add.type(s) || input.type(s)) return true;
        // typing anywhere jumps into the message box when a chat is open
        if (selected != null) { input.focused = true; return input.type(s); }
        return false;
    }
}
