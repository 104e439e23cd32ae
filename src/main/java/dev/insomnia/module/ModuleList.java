/*
 * Creates one instance of each module and hands it to Modules.register, grouped under the section
 * headings below. The class has no state and no instances; registerAll is its only entry point.
 * Each module builds its own settings in its field initializers, so constructing it here is also
 * what creates those settings. After registration, other code reaches the modules only through
 * Modules; ArrayListHud, for example, walks Modules.all() on every frame.
 */
package dev.insomnia.module;

import dev.insomnia.core.Modules;
import dev.insomnia.module.hud.ArmorHud;
import dev.insomnia.module.hud.ArrayListHud;
import dev.insomnia.module.hud.BlockIndicatorHud;
import dev.insomnia.module.hud.ClockHud;
import dev.insomnia.module.hud.CombatTimerHud;
import dev.insomnia.module.hud.ComboHud;
import dev.insomnia.module.hud.CooldownsHud;
import dev.insomnia.module.hud.CoordinatesHud;
import dev.insomnia.module.hud.CpsHud;
import dev.insomnia.module.hud.DayHud;
import dev.insomnia.module.hud.DirectionHud;
import dev.insomnia.module.hud.ElytraHud;
import dev.insomnia.module.hud.FpsHud;
import dev.insomnia.module.hud.HungerHud;
import dev.insomnia.module.hud.InventoryHud;
import dev.insomnia.module.hud.ItemCounterHud;
import dev.insomnia.module.hud.KeybindsHud;
import dev.insomnia.module.hud.KeystrokesHud;
import dev.insomnia.module.hud.MemoryHud;
import dev.insomnia.module.hud.MinimapHud;
import dev.insomnia.module.hud.PackHud;
import dev.insomnia.module.hud.PickupHud;
import dev.insomnia.module.hud.PingHud;
import dev.insomnia.module.hud.PotionHud;
import dev.insomnia.module.hud.ReachHud;
import dev.insomnia.module.hud.ServerHud;
import dev.insomnia.module.hud.SessionHud;
import dev.insomnia.module.hud.ShieldStatusHud;
import dev.insomnia.module.hud.SpeedHud;
import dev.insomnia.module.hud.SpotifyHud;
import dev.insomnia.module.hud.StatusHud;
import dev.insomnia.module.hud.StopwatchHud;
import dev.insomnia.module.hud.TargetHud;
import dev.insomnia.module.hud.TpsHud;
import dev.insomnia.module.hud.WatermarkHud;
import dev.insomnia.module.perf.BackgroundFps;
import dev.insomnia.module.perf.BlockEntityDistance;
import dev.insomnia.module.perf.EntityOptimizer;
import dev.insomnia.module.perf.ParticleLimiter;
import dev.insomnia.module.pvp.BetterHurtCam;
import dev.insomnia.module.pvp.DamageNumbers;
import dev.insomnia.module.pvp.HitColor;
import dev.insomnia.module.pvp.HitEffects;
import dev.insomnia.module.pvp.HitMarker;
import dev.insomnia.module.pvp.LowHealthWarning;
import dev.insomnia.module.pvp.ToggleSprint;
import dev.insomnia.module.pvp.TotemPopNotifier;
import dev.insomnia.module.pvp.TotemWarning;
import dev.insomnia.module.util.AutoGG;
import dev.insomnia.module.util.AutoHideHud;
import dev.insomnia.module.util.AutoPerspective;
import dev.insomnia.module.util.AutoReconnect;
import dev.insomnia.module.util.AutoText;
import dev.insomnia.module.util.ChatTweaks;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.module.util.FakePlayer;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.module.util.LightOverlay;
import dev.insomnia.module.util.NameProtect;
import dev.insomnia.module.util.Social;
import dev.insomnia.module.util.ToastControl;
import dev.insomnia.module.util.Waypoints;
import dev.insomnia.module.visual.AmbientParticles;
import dev.insomnia.module.visual.BlockOverlay;
import dev.insomnia.module.visual.ChinaHat;
import dev.insomnia.module.visual.Cosmetics;
import dev.insomnia.module.visual.CustomCrosshair;
import dev.insomnia.module.visual.Freelook;
import dev.insomnia.module.visual.HandTweaks;
import dev.insomnia.module.visual.Hitboxes;
import dev.insomnia.module.visual.ItemPhysics;
import dev.insomnia.module.visual.JumpCircles;
import dev.insomnia.module.visual.KillEffects;
import dev.insomnia.module.visual.LootBeams;
import dev.insomnia.module.visual.MenuAnimations;
import dev.insomnia.module.visual.NametagTweaks;
import dev.insomnia.module.visual.OverlayTweaks;
import dev.insomnia.module.visual.ProjectileTrails;
import dev.insomnia.module.visual.Snaplook;
import dev.insomnia.module.visual.TargetMarker;
import dev.insomnia.module.visual.Trails;
import dev.insomnia.module.visual.VanillaHudTweaks;
import dev.insomnia.module.visual.WorldTweaks;
import dev.insomnia.module.visual.Zoom;

/** Registers every module with the core. */
public final class ModuleList {
    /**
     * The private constructor leaves the static registerAll as the only way to use the class.
     */
    private ModuleList() {}

    /**
     * Every call constructs new objects for every module and passes each to Modules.register.
     * Calling it twice would hand Modules a second instance of each module, and how register
     * treats that depends on Modules. The calls run in this exact order, one module at a time.
     */
    public static void registerAll() {
        // utility
        Modules.register(new ClientTheme());
        // These three come from the dev.insomnia.module.util package, like the later "util" group,
        // but they are registered ahead of every HUD module. HUD code such as ArmorHud calls
        // HudStyle.width statically, so the registration itself is not what makes that call work.
        Modules.register(new HudStyle());
        Modules.register(new Social());

        // hud
        Modules.register(new CoordinatesHud());
        Modules.register(new MinimapHud());
        Modules.register(new ElytraHud());
        Modules.register(new ArmorHud());
        Modules.register(new InventoryHud());
        Modules.register(new PotionHud());
        Modules.register(new KeystrokesHud());
        Modules.register(new TargetHud());
        Modules.register(new ItemCounterHud());
        Modules.register(new FpsHud());
        Modules.register(new CpsHud());
        Modules.register(new PingHud());
        Modules.register(new TpsHud());
        Modules.register(new MemoryHud());
        Modules.register(new ClockHud());
        Modules.register(new SpeedHud());
        Modules.register(new ServerHud());
        Modules.register(new ReachHud());
        Modules.register(new ComboHud());
        Modules.register(new DayHud());
        Modules.register(new SessionHud());
        Modules.register(new PackHud());
        Modules.register(new DirectionHud());
        Modules.register(new WatermarkHud());
        Modules.register(new StatusHud());
        Modules.register(new SpotifyHud());
        Modules.register(new ShieldStatusHud());
        // ArrayListHud reads Modules.all() each time it renders, not when it is built. Modules
        // registered after this line therefore still appear in its list.
        Modules.register(new ArrayListHud());
        Modules.register(new CooldownsHud());
        Modules.register(new KeybindsHud());
        Modules.register(new BlockIndicatorHud());
        Modules.register(new StopwatchHud());
        Modules.register(new HungerHud());
        // CombatTimerHud keeps its own timer by polling in onTick and by reading
        // Trackers.lastReachTime. Its place in this list has no bearing on that state.
        Modules.register(new CombatTimerHud());
        Modules.register(new PickupHud());

        // pvp
        Modules.register(new ToggleSprint());
        Modules.register(new TotemPopNotifier());
        Modules.register(new BetterHurtCam());
        Modules.register(new HitEffects());
        Modules.register(new HitColor());
        Modules.register(new DamageNumbers());
        Modules.register(new TotemWarning());
        Modules.register(new HitMarker());
        Modules.register(new LowHealthWarning());

        // render
        Modules.register(new Zoom());
        // The "render" and "extra visuals" groups both come from the dev.insomnia.module.visual
        // package. The split between them exists only in these section comments.
        Modules.register(new Freelook());
        Modules.register(new Snaplook());
        Modules.register(new NametagTweaks());

        // extra visuals
        Modules.register(new KillEffects());
        Modules.register(new LootBeams());
        Modules.register(new ItemPhysics());
        Modules.register(new ProjectileTrails());
        Modules.register(new MenuAnimations());
        Modules.register(new BlockOverlay());
        Modules.register(new CustomCrosshair());
        Modules.register(new JumpCircles());
        Modules.register(new ChinaHat());
        Modules.register(new TargetMarker());
        Modules.register(new Trails());
        Modules.register(new AmbientParticles());
        Modules.register(new WorldTweaks());
        Modules.register(new OverlayTweaks());
        Modules.register(new HandTweaks());
        Modules.register(new Cosmetics());
        Modules.register(new VanillaHudTweaks());
        Modules.register(new Hitboxes());

        // performance
        Modules.register(new ParticleLimiter());
        // The "performance" group is every class imported from dev.insomnia.module.perf.
        Modules.register(new BackgroundFps());
        Modules.register(new EntityOptimizer());
        Modules.register(new BlockEntityDistance());

        // util
        Modules.register(new AutoHideHud());
        // The "util" group continues the dev.insomnia.module.util package begun in the first
        // group. FakePlayer is the last module registered.
        Modules.register(new AutoPerspective());
        Modules.register(new ToastControl());
        Modules.register(new AutoReconnect());
        Modules.register(new NameProtect());
        Modules.register(new ChatTweaks());
        Modules.register(new AutoText());
        Modules.register(new AutoGG());
        Modules.register(new Waypoints());
        Modules.register(new LightOverlay());
        Modules.register(new FakePlayer());
    }
}
