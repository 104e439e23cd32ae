/*
 * Collects the user's friends into a fixed send order when the screen is built, then each frame
 * draws a panel that slides up and fades in, naming the selected friend above a text field. Tab
 * moves the selected index through that list. Enter sends the trimmed field text to the selected
 * friend's uuid through SocialClient.message and closes the screen. Other keys and typed
 * characters go to the TextBox. The list is filled only in the constructor, so friend changes made
 * while the screen is open do not appear until it is reopened.
 */
package dev.insomnia.gui;

import dev.insomnia.social.SocialClient;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * A small floating whisper box. Tab cycles between your friends;
 * Enter sends the typed message as a DM.
 */
public class QuickMessageScreen extends class_437 {

    private final TextBox box = new TextBox("Type a message, Enter to send, Tab to switch friend", 256);
    private final Anim.Smooth open = new Anim.Smooth(0f, 14f);
    private final Anim.Clock clock = new Anim.Clock();
    private int target;
    /**
     * Ordered send list that Tab walks through. The contains checks in the later passes keep a
     * friend from being added a second time by a later pass.
     */
    private final List<SocialClient.Friend> targets = new ArrayList<>();

    public QuickMessageScreen() {
        super(class_2561.method_43470("Quick Message"));
        box.focused = true;
        // Last whisperer first, then online, then the rest -- Tab through everyone.
        for (SocialClient.Friend f : SocialClient.friends) {
            if (f.uuid().equals(SocialClient.lastFrom)) targets.add(f);
        }
        for (SocialClient.Friend f : SocialClient.friends) {
            if (f.online() && !targets.contains(f)) targets.add(f);
        }
        for (SocialClient.Friend f : SocialClient.friends) {
            if (!targets.contains(f)) targets.add(f);
        }
    }

    public boolean method_25421() { return false; }

    public void method_25420(class_332 graphics, int mx, int my, float partialTick) {} // game keeps rendering

    @Override
    public void method_25394(class_332 graphics, int mx, int my, float partialTick) {
        // Alpha eases toward 1 and drives both the fade and the slide. At alpha 0.5 the panel sits
        // 10px below its resting spot, which is 80px above the bottom edge.
        float alpha = open.to(1f, clock.tick());
        // Width is capped at 320 and otherwise leaves a 10px margin on each side. For example, a
        // screen 300 wide gives w=280 and x=10.
        int w = Math.min(320, this.field_22789 - 20);
        int h = 44;
        int x = (this.field_22789 - w) / 2;
        int y = this.field_22790 - 80 + Math.round((1f - alpha) * 20);
        Draw.shadow(graphics, x, y, w, h, 0, 0xFF000000, 8, alpha);
        Draw.panel(graphics, x, y, w, h, alpha);

        // Returns before targets.get so an empty list is never indexed. The message depends on
        // whether the social connection is online.
        if (targets.isEmpty()) {
            Txt.center(graphics, SocialClient.online() ? "Add friends first (Friends menu)"
                    : "Not connected to INSOMN1A Social", x + w / 2, y + 18, Theme.withAlpha(Theme.MUTED, alpha));
            return;
        }
        SocialClient.Friend f = targets.get(target);
        Txt.iconCentered(graphics, Icons.CHAT, x + 12, y + 11, 1f, Theme.withAlpha(Theme.accent(), alpha));
        Txt.draw(graphics, "To " + f.name(), x + 22, y + 7, Theme.withAlpha(Theme.TEXT, alpha));
        Txt.right(graphics, (target + 1) + "/" + targets.size() + "  Tab", x + w - 8, y + 7,
                Theme.withAlpha(Theme.DIM, alpha));
        // The status dot is placed just past the measured "To name" text. It is green when the
        // friend is online and grey otherwise.
        Draw.circle(graphics, x + 25 + Txt.width("To " + f.name()) + 4, y + 11, 2, f.online() ? 0xFF6EE7A0 : 0xFF5D636D);

        // The box geometry is reassigned every frame because the panel moves while animating and
        // its width follows the screen.
        box.x = x + 8;
        box.y = y + 21;
        box.w = w - 16;
        box.render(graphics, alpha);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        int keyCode = event.comp_4795();
        if (keyCode == GLFW.GLFW_KEY_TAB && !targets.isEmpty()) {
            // floorMod wraps in both directions. With 3 targets, stepping back from 0 gives
            // floorMod(-1, 3) = 2 rather than -1.
            target = Math.floorMod(target + (event.method_74239() ? -1 : 1), targets.size());
            Sounds.tab();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Enter closes the screen in every case. With no targets or a blank field it closes
            // without sending anything.
            if (!targets.isEmpty() && !box.value.isBlank()) {
                SocialClient.message(targets.get(target).uuid(), box.value.trim());
                Sounds.pop();
            }
            this.method_25419();
            return true;
        }
        // Enter and Tab are already handled above. TextBox.key returns false for Escape, so Escape
        // reaches the superclass handler.
        if (box.key(keyCode, event.method_74240())) return true;
        return super.method_25404(event);
    }

    public boolean method_25400(class_11905 event) {
        // The box appends the characters only while the result stays within its 256-character
        // limit.
        return box.type(event.method_74226());
    }
}
