/*
 * Draws a custom main menu and turns clicks on it into screen changes. method_25426 rebuilds the
 * entry list, the per-row hover animators, up to four saved servers and the skin supplier.
 * method_25394 then draws, each frame, particles, an animated logo, the menu rows, two side cards
 * and a footer, fading everything in from black. Rendering and method_25402 both recompute
 * positions from menuX, menuY and rowH and the same card and footer constants, so hit areas follow
 * the drawn layout. renderMenu stores the hovered row index, and method_25402 reads it to run that
 * entry's action.
 */
package dev.insomnia.gui;

import dev.insomnia.Insomnia;
import dev.insomnia.gui.haunt.Haunt;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.MouseFx;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_155;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_526;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

public class InsomniaTitleScreen extends class_437 {

   /**
    * One menu row: its label, icon glyph and the action run when the row is clicked while hovered.
    */
   private record Entry(String label, char icon, Runnable action) {}

   /**
    * Shown one at a time, starting from a random index and advancing every 7 seconds of tagTime.
    */
   private static final String[] TAGLINES = {
         "sleep is for the weak", "it's 3:33 AM.", "don't look behind you",
         "one more game...", "the night is young", "can't sleep. won't sleep.",
         "they come out after dark", "something is watching", "your eyes are getting heavy",
         "just one more round"
   };

   private final List<Entry> entries = new ArrayList<>();
   /**
    * Hover easers indexed in parallel with entries; method_25426 only ever grows this list, so
    * after a rebuild with fewer entries the extra easers simply go unread.
    */
   private final List<Anim.Smooth> hover = new ArrayList<>();
   private final List<class_642> servers = new ArrayList<>();
   /**
    * Starts at 0 and eases toward 1 at rate 2.2; its value scales every element's alpha, and a
    * black overlay covers whatever alpha is still missing.
    */
   private final Anim.Smooth fade = new Anim.Smooth(0f, 2.2f);
   private final Anim.Clock clock = new Anim.Clock();
   private final UiParticles particles = new UiParticles();
   private Supplier<class_8685> skin;
   /**
    * time and tagTime accumulate frame deltas; glitch is the remaining glitch-effect time and
    * nextGlitch counts down to the next one.
    */
   private float time, glitch, nextGlitch = 3f, tagTime;
   /**
    * hovered is -1 when no visible row is under the mouse; lastHovered lets the hover sound fire
    * only when the hovered row changes.
    */
   private int tagline = ThreadLocalRandom.current().nextInt(TAGLINES.length), hovered = -1, lastHovered = -1;
   /**
    * Set to true right before the Vanilla Menu link switches screens; this class never resets it.
    */
   public static boolean bypassOnce;
   /**
    * Static, so the startup fade reset and startup sound happen only on the first method_25426
    * call of any instance.
    */
   private static boolean startupPlayed;

   public InsomniaTitleScreen() {
      super(class_2561.method_43470("INSOMN1A"));
   }

   @Override
   protected void method_25426() {
      // Clearing first keeps a repeated call from duplicating rows.
      entries.clear();
      entries.add(new Entry("Singleplayer", Icons.PERSON, () -> this.field_22787.method_1507(new class_526(this))));
      entries.add(new Entry("Multiplayer", Icons.GROUPS, () -> this.field_22787.method_1507(new class_500(this))));
      entries.add(new Entry("INSOMN1A Mods", Icons.GRID, () -> this.field_22787.method_1507(new ModMenuScreen(this))));
      entries.add(new Entry("Friends", Icons.GROUPS, () -> this.field_22787.method_1507(new FriendsScreen(this, null))));
      entries.add(new Entry("Resource Packs", Icons.TEXTURE, () -> this.field_22787.method_1507(new PackScreen(this))));
      // The Mod List row exists only when a mod with id "modmenu" is loaded; openModMenu reaches
      // its screen by reflection.
      if (FabricLoader.getInstance().isModLoaded("modmenu")) entries.add(new Entry("Mod List", Icons.EXTENSION, this::openModMenu));
      entries.add(new Entry("Performance", Icons.ROCKET, () -> this.field_22787.method_1507(new PerformanceScreen(this))));
      entries.add(new Entry("Options", Icons.SETTINGS, () -> this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690))));
      entries.add(new Entry("Quit Game", Icons.CLOSE, this.field_22787::method_1592));
      while (hover.size() < entries.size()) hover.add(new Anim.Smooth(0f, 14f));

      servers.clear();
      try {
         class_641 list = new class_641(this.field_22787);
         list.method_2981();
         // At most the first four saved servers are kept; if loading throws, the card shows
         // whatever was added before the failure, possibly nothing.
         for (int i = 0; i < Math.min(4, list.method_2984()); i++) servers.add(list.method_2982(i));
      } catch (Exception ignored) {}
      // On failure skin keeps its previous value (null on a fresh instance), and renderCards then
      // skips the avatar.
      try { skin = this.field_22787.method_1582().method_73544(this.field_22787.method_53462(), false); } catch (Exception ignored) {}

      if (!startupPlayed) {
         startupPlayed = true;
         // Restarts the fade from zero so the first menu shown fades in from black; the sound
         // plays unless a ClientTheme exists with startupSound switched off.
         fade.snap(0f);
         if (ClientTheme.INSTANCE == null || ClientTheme.INSTANCE.startupSound.on()) Sounds.play("startup", 1f, 0.8f);
      }
   }

   private void openModMenu() {
      try {
         // Any Throwable here, such as a missing class or constructor, is turned into a 2000 ms
         // warning notification.
         Class<?> modsScreenClass = Class.forName("com.terraformersmc.modmenu.gui.ModsScreen");
         this.field_22787.method_1507((class_437) modsScreenClass.getConstructor(class_437.class).newInstance(this));
      } catch (Throwable t) {
         Notifications.push("Mod Menu", "Could not open the mod list", Icons.WARNING, Theme.WARN, 2000L);
      }
   }

   @Override
   public boolean method_25422() {
      return false;
   }

   @Override
   public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
      // Both background layers are drawn at full opacity, so the fade applies only to what
      // method_25394 draws.
      Haunt.get().render(ctx, field_22789, field_22790, mouseX, mouseY, 1f);
      MouseFx.get().render(ctx, field_22789, field_22790, mouseX, mouseY, 1f);
   }

   private int menuX() { return Math.max(18, field_22789 / 14); }
   /**
    * Centre minus 30, raised so every row at a 22 px pitch fits above a 26 px bottom margin, but
    * never above 84. With 9 entries, height 480 gives min(210, 256) = 210; height 240 gives
    * min(90, 16) = 16, clamped to 84.
    */
   private int menuY() { return Math.max(Math.min(field_22790 / 2 - 30, field_22790 - 26 - entries.size() * 22), 84); }
   /**
    * Splits the space under the menu evenly per row, minus the 3 px gap, clamped to 12..19. Height
    * 480 with 9 rows: 244/9 = 27, minus 3 = 24, so 19; height 240: 130/9 = 14, minus 3 = 11, so
    * 12.
    */
   private int rowH() { int avail = field_22790 - 26 - menuY(); return Math.max(12, Math.min(19, avail / Math.max(1, entries.size()) - 3)); }
   private int menuW() { return 150; }

   @Override
   public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
      float dt = clock.tick();
      this.time += dt;
      this.tagTime += dt;
      float alpha = fade.to(1f, dt);

      particles.update(dt);
      particles.render(ctx, alpha);
      renderLogo(ctx, alpha, dt);
      renderMenu(ctx, mouseX, mouseY, alpha, dt);
      // Plays only on entering a different row, not every frame and not when the mouse leaves the
      // menu.
      if (hovered != lastHovered && hovered >= 0) Sounds.hover();
      lastHovered = hovered;
      renderCards(ctx, mouseX, mouseY, alpha);
      renderFooter(ctx, mouseX, mouseY, alpha);

      // The overlay stops once the fade is essentially complete.
      if (alpha < 0.999f) ctx.method_25294(0, 0, field_22789, field_22790, Theme.withAlpha(0xFF000000, 1f - alpha));
   }

   private void renderLogo(class_332 ctx, float alpha, float dt) {
      // A glitch lasting 0.35 s fires at random intervals of 2.5 to 7.5 s; with scary on, a
      // quarter of them also play the slide sound.
      nextGlitch -= dt;
      if (nextGlitch <= 0) {
         glitch = 0.35f;
         nextGlitch = 2.5f + ThreadLocalRandom.current().nextFloat() * 5f;
         if (ClientTheme.INSTANCE.scary.on() && ThreadLocalRandom.current().nextFloat() < 0.25f) Sounds.play("slide", 0.5f, 0.4f);
      }
      glitch = Math.max(0, glitch - dt);

      String title = "INSOMN1A";
      // Logo scale follows window width, capped at 5: width 560 gives 4, width 1000 gives 7.14,
      // capped to 5.
      float scale = Math.min(5f, field_22789 / 140f);
      int tw = Txt.width(title);
      float x = menuX();
      // Sits 70 px plus the scaled glyph height above the menu, but never higher than y = 18.
      float y = Math.max(18f, menuY() - 70 - scale * 9f);

      float jitter = (glitch > 0 ? (ThreadLocalRandom.current().nextFloat() - 0.5f) * 4f : 0f);
      // Two tinted copies offset left and right, with mirrored jitter, around the main letters
      // while a glitch is active.
      if (glitch > 0) {
         Txt.scaled(ctx, title, x - 2 + jitter, y, scale, Theme.withAlpha(0xFF00E5FF, alpha * 0.55f), false);
         Txt.scaled(ctx, title, x + 2 - jitter, y, scale, Theme.withAlpha(0xFFFF0033, alpha * 0.65f), false);
      }
      // per-letter wave, with the "1" in the accent color
      float lx = x;
      for (int i = 0; i < title.length(); i++) {
         String ch = String.valueOf(title.charAt(i));
         // Each letter's phase lags the previous one by 0.6 rad, so the brightening travels along
         // the word; wave stays in 0..1.
         float wave = (float) Math.sin(this.time * 1.6 - i * 0.6) * 0.5f + 0.5f;
         int col = ch.equals("1") ? Theme.accent() : Theme.lerp(0xFFE9E4E6, Theme.accentLight(), wave * 0.35f);
         // With scary on, each letter has a 0.4% chance per frame of being skipped.
         boolean flicker = ClientTheme.INSTANCE.scary.on() && ThreadLocalRandom.current().nextFloat() < 0.004f;
         if (!flicker) Txt.scaled(ctx, ch, lx, y, scale, Theme.withAlpha(col, alpha), true);
         // Advances by each glyph's own scaled width so mixed-width letters stay packed.
         lx += Txt.width(ch) * scale;
      }
      // During the first 0.2 s of a glitch, a white copy shifted 6 px is drawn only inside a
      // random 3-pixel-tall strip within the logo height, bounded by method_44379 and
      // method_44380.
      if (glitch > 0.15f) {
         int band = Math.round(y + ThreadLocalRandom.current().nextFloat() * scale * 8f);
         ctx.method_44379(0, band, field_22789, band + 3);
         Txt.scaled(ctx, title, x + 6, y, scale, Theme.withAlpha(0xFFFFFFFF, alpha), false);
         ctx.method_44380();
      }

      // Just below the logo: scaled glyph height 9 plus a 4 px gap.
      float sy = y + scale * 9 + 4;
      Draw.glowLine(ctx, Math.round(x), Math.round(sy), Math.round(tw * scale), Theme.accent((int) (255 * alpha)));
      Txt.scaled(ctx, "C  L  I  E  N  T", x, sy + 5, 1f, Theme.withAlpha(Theme.MUTED, alpha), false);

      if (tagTime > 7f) { tagTime = 0; tagline = (tagline + 1) % TAGLINES.length; }
      String tg = TAGLINES[tagline];
      // Typewriter at 22 characters per second: "it's 3:33 AM." (13 characters) is complete after
      // about 0.6 s.
      int shown = Math.min(tg.length(), (int) (tagTime * 22));
      // Full opacity until 6 s, then a linear fade to zero at 7 s, when the next tagline takes
      // over.
      float tagA = tagTime > 6f ? 1f - (tagTime - 6f) : 1f;
      // The cursor switches every half second, one blink per second.
      String cur = tg.substring(0, shown) + ((int) (this.time * 2) % 2 == 0 ? "_" : " ");
      Txt.draw(ctx, cur, Math.round(x + Txt.width("C  L  I  E  N  T") + 12), Math.round(sy + 5), Theme.withAlpha(Theme.accentLight(), alpha * tagA * 0.8f));
   }

   private void renderMenu(class_332 ctx, int mx, int my, float alpha, float dt) {
      int x = menuX(), y = menuY(), w = menuW(), h = rowH();
      hovered = -1;
      for (int i = 0; i < entries.size(); i++) {
         Entry e = entries.get(i);
         int ry = y + i * (h + 3);
         // Row i starts appearing at 0.25 + 0.07·i seconds and is fully in a third of a second
         // later; e.g. row 3 starts at 0.46 s. Rows not yet started are skipped and cannot be
         // hovered.
         float appear = Anim.outCubic((this.time - 0.25f - i * 0.07f) * 3f);
         if (appear <= 0f) continue;
         // Hit-testing uses the unshifted x, so the slide-in and hover offsets do not move the hit
         // area.
         boolean hv = mx >= x && mx < x + w && my >= ry && my < ry + h;
         if (hv) hovered = i;
         float hoverAmount = hover.get(i).to(hv ? 1f : 0f, dt);
         // Rows slide in from 30 px left, and hover pushes them up to 7 px right.
         int off = Math.round((1f - appear) * -30f + hoverAmount * 7f);
         float rowAlpha = alpha * appear;
         int bx = x + off;
         // row
         ctx.method_25296(bx, ry, bx + w, ry + h,
               Theme.withAlpha(Theme.lerp(0xC0101114, 0xE0201418, hoverAmount), rowAlpha),
               Theme.withAlpha(Theme.lerp(0xC00A0A0C, 0xE0140C0F, hoverAmount), rowAlpha));
         Draw.hGradient(ctx, bx, ry, Math.round(w * hoverAmount), h, Theme.accent((int) (70 * rowAlpha * hoverAmount)), 0);
         ctx.method_25294(bx, ry, bx + 2, ry + h, Theme.withAlpha(Theme.lerp(0xFF363B44, Theme.accent(), hoverAmount), rowAlpha));
         if (hoverAmount > 0.02f) Draw.glowLine(ctx, bx, ry + h - 1, w, Theme.accent((int) (220 * rowAlpha * hoverAmount)));
         Txt.iconCentered(ctx, e.icon(), bx + 13, ry + h / 2f, 1.15f, Theme.withAlpha(Theme.lerp(Theme.MUTED, Theme.accentLight(), hoverAmount), rowAlpha));
         // Centres the label vertically for an 8 px glyph height.
         Txt.draw(ctx, e.label().toUpperCase(), bx + 25, ry + (h - 8) / 2, Theme.withAlpha(Theme.lerp(0xFFB9BCC4, 0xFFFFFFFF, hoverAmount), rowAlpha));
         if (hoverAmount > 0.05f) Txt.iconCentered(ctx, Icons.RIGHT, bx + w - 9, ry + h / 2f, 1f, Theme.withAlpha(Theme.accent(), rowAlpha * hoverAmount));
      }
   }

   private void renderCards(class_332 ctx, int mx, int my, float alpha) {
      // Card column hugs the right edge with a margin of at least 14 px or a eighteenth of the
      // width.
      int cw = 150, cx = field_22789 - cw - Math.max(14, field_22789 / 18);
      int cy = menuY();
      // Cards are dropped when they would come within 20 px of the menu; method_25402 repeats the
      // same test.
      if (cx < menuX() + menuW() + 20) return;

      // profile card
      Draw.panel(ctx, cx, cy, cw, 40, alpha);
      if (skin != null) {
         try { class_7532.method_52722(ctx, skin.get(), cx + 8, cy + 8, 24); } catch (Exception ignored) {}
      }
      Txt.draw(ctx, this.field_22787.method_1548().method_1676(), cx + 38, cy + 10, Theme.withAlpha(Theme.TEXT, alpha));
      // Counts seconds accumulated by this screen instance: time 125.4 shows "2m 5s".
      Txt.draw(ctx, "Awake for " + (int) (this.time / 60) + "m " + (int) (this.time % 60) + "s", cx + 38, cy + 22, Theme.withAlpha(Theme.MUTED, alpha));

      // quick join
      int qy = cy + 50, qh = 22 + Math.max(1, servers.size()) * 22;
      // Height is sized for at least one row so the empty-state message fits.
      Draw.panel(ctx, cx, qy, cw, qh, alpha);
      Txt.iconCentered(ctx, Icons.BOLT, cx + 12, qy + 10, 1f, Theme.withAlpha(Theme.accent(), alpha));
      Txt.draw(ctx, "QUICK JOIN", cx + 21, qy + 6, Theme.withAlpha(Theme.TEXT, alpha));
      if (servers.isEmpty()) Txt.draw(ctx, "No saved servers yet", cx + 8, qy + 26, Theme.withAlpha(Theme.DIM, alpha));
      for (int i = 0; i < servers.size(); i++) {
         class_642 server = servers.get(i);
         // Rows are 20 px tall at a 22 px pitch; method_25402 uses the same numbers to find
         // clicked rows.
         int ry = qy + 20 + i * 22;
         boolean hv = mx >= cx + 4 && mx < cx + cw - 4 && my >= ry && my < ry + 20;
         ctx.method_25294(cx + 4, ry, cx + cw - 4, ry + 20, Theme.withAlpha(hv ? 0x18FFFFFF : 0x00FFFFFF, alpha));
         if (hv) ctx.method_25294(cx + 4, ry, cx + 5, ry + 20, Theme.accent((int) (255 * alpha)));
         // Both text lines are fitted to the card width minus 40 px, leaving room for the play
         // icon.
         Txt.draw(ctx, Txt.fit(server.field_3752, cw - 40), cx + 9, ry + 2, Theme.withAlpha(Theme.TEXT, alpha));
         Txt.draw(ctx, Txt.fit(server.field_3761, cw - 40), cx + 9, ry + 11, Theme.withAlpha(Theme.DIM, alpha));
         Txt.iconCentered(ctx, Icons.PLAY, cx + cw - 14, ry + 10, 1.2f, Theme.withAlpha(hv ? Theme.accent() : Theme.MUTED, alpha));
      }
   }

   private void renderFooter(class_332 ctx, int mx, int my, float alpha) {
      int y = field_22790 - 14;
      String left = "Minecraft " + class_155.method_16673().comp_4025()
            + "  |  " + FabricLoader.getInstance().getAllMods().size() + " mods  |  INSOMN1A V" + Insomnia.VERSION;
      Txt.draw(ctx, left, 6, y, Theme.withAlpha(Theme.DIM, alpha));
      // vanilla menu escape hatch
      String clk = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
      String van = "Vanilla Menu";
      int vw = Txt.width(van);
      // The hit box stretches a few pixels past the drawn label, which starts at width - vw - 46;
      // method_25402 tests the same box.
      boolean hv = mx >= field_22789 - vw - 50 && mx < field_22789 - 44 && my >= y - 2 && my < y + 10;
      Txt.draw(ctx, van, field_22789 - vw - 46, y, Theme.withAlpha(hv ? Theme.accentLight() : Theme.MUTED, alpha));
      Txt.right(ctx, clk, field_22789 - 6, y, Theme.withAlpha(Theme.accent(), alpha));
   }

   @Override
   public boolean method_25402(class_11909 click, boolean doubled) {
      double mx = click.comp_4798(), my = click.comp_4799();
      // hovered comes from the last rendered frame, so only rows already drawn, and visible, can
      // be clicked.
      if (hovered >= 0) {
         Sounds.click();
         particles.burst((float) mx, (float) my, 16, 60f);
         entries.get(hovered).action().run();
         return true;
      }
      // Same card geometry as renderCards.
      int cw = 150, cx = field_22789 - cw - Math.max(14, field_22789 / 18);
      int qy = menuY() + 50;
      // The cards are not drawn on a narrow window, so their rows take no clicks there either.
      for (int i = 0; cx >= menuX() + menuW() + 20 && i < servers.size(); i++) {
         int ry = qy + 20 + i * 22;
         if (mx >= cx + 4 && mx < cx + cw - 4 && my >= ry && my < ry + 20) {
            Sounds.click();
            class_642 server = servers.get(i);
            // field_3761 is parsed by class_639.method_2950 as the address to connect to, with
            // this screen passed as the parent.
            class_412.method_36877(this, this.field_22787, class_639.method_2950(server.field_3761), server, false, null);
            return true;
         }
      }
      int vw = Txt.width("Vanilla Menu"), y = field_22790 - 14;
      if (mx >= field_22789 - vw - 50 && mx < field_22789 - 44 && my >= y - 2 && my < y + 10) {
         // The flag is set before the switch so it is already true when the new screen is shown.
         bypassOnce = true;
         this.field_22787.method_1507(new class_442());
         return true;
      }
      // Clicks that hit nothing here go to the superclass handler.
      return super.method_25402(click, doubled);
   }

   @Override
   public void method_16014(double mouseX, double mouseY) {
      super.method_16014(mouseX, mouseY);
   }

   @Override
   public boolean method_25404(class_11908 keyEvent) {
      // The key bound to openMenu opens the mod menu directly; other keys go to the superclass.
      if (Insomnia.openMenu.method_1417(keyEvent)) { this.field_22787.method_1507(new ModMenuScreen(this)); return true; }
      return super.method_25404(keyEvent);
   }
}
