/*
 * Base for the menu screens. Each frame, the clock's delta eases `open` toward 1, or toward 0 once
 * closing. The hotspot list is cleared and then refilled by the subclass's `renderContent`, and
 * that list doubles as the screen's children. The background layers the haunt backdrop or webs, an
 * optional blur, a dark gradient and the mouse effect, all faded by `open.value`. Closing runs
 * once: it saves config, plays a sound and switches to the parent screen.
 */
package dev.insomnia.gui;

import dev.insomnia.config.ConfigManager;
import dev.insomnia.gui.haunt.Haunt;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.MouseFx;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_437;

/**
 * Shared shell of the menu: haunt backdrop, particles, open/close animation, the layered
 * background, and a hotspot list exposed as the screen's children.
 */
public abstract class BaseScreen extends class_437 {

    protected final class_437 parent;
    protected final Anim.Smooth open = new Anim.Smooth(0, 9f);
    protected final Anim.Clock clock = new Anim.Clock();
    protected final UiParticles particles = new UiParticles();
    protected final List<Hotspot> hotspots = new ArrayList<>();
    protected boolean closing;
    protected float dt;
    /**
     * Keeps the snap to zero and the open sound to the first init only, in case init runs again on
     * the same screen.
     */
    private boolean played;

    protected BaseScreen(String title, class_437 parent) {
        super(class_2561.method_43470(title));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        if (!played) {
            played = true;
            open.snap(0);
            Sounds.open();
        }
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public List<? extends class_364> method_25396() { return hotspots; }

    protected void hotspot(int x, int y, int w, int h) { hotspots.add(new Hotspot(x, y, w, h)); }

    @Override
    public void method_25419() {
        // Without this guard a repeated close request would save again and re-open the parent a
        // second time.
        if (closing) return;
        closing = true;
        ConfigManager.save();      // persist whatever changed while this screen was open
        Sounds.close();
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        float o = open.value;
        // With no `field_1687` the full haunt draws at full strength; otherwise only the webs
        // draw, and only when that option is on, faded by the open value.
        if (field_22787.field_1687 == null) Haunt.get().render(g, field_22789, field_22790, mouseX, mouseY, 1f);
        else if (ClientTheme.INSTANCE.inGameWebs.on())
            Haunt.get().renderWebsOnly(g, field_22789, field_22790, mouseX, mouseY, o);
        // blur the world behind the menu when enabled
        if (ClientTheme.INSTANCE.blur.on()) g.method_71278();
        // Both gradient alphas are scaled by the open value, so the dark overlay fades in and out
        // with the animation.
        g.method_25296(0, 0, field_22789, field_22790, Theme.withAlpha(0xA0060709, o), Theme.withAlpha(0xD0020203, o));
        MouseFx.get().render(g, field_22789, field_22790, mouseX, mouseY, o);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The same frame delta drives both the open animation and the particle simulation.
        dt = clock.tick();
        open.target = closing ? 0f : 1f;
        open.update(dt);
        // Because the list is rebuilt each frame, the children seen between frames are exactly the
        // hotspots `renderContent` added on the last frame.
        hotspots.clear();

        if (ClientTheme.INSTANCE.particles.on())
            particles.dust(dt, 0, 0, field_22789, field_22790, 6f);
        particles.repel(mouseX, mouseY);
        particles.update(dt);
        particles.render(g, open.value);

        renderContent(g, mouseX, mouseY, partialTick);
    }

    protected abstract void renderContent(class_332 g, int mouseX, int mouseY, float partialTick);

    protected static boolean in(double mx, double my, int x, int y, int w, int h) {
        // The bounds are half-open: x = 10, w = 5 hits for mx from 10 up to but not including 15.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
