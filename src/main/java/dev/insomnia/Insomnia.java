package dev.insomnia;

import dev.insomnia.config.ConfigManager;
import dev.insomnia.core.ClientCommands;
import dev.insomnia.core.Hud;
import dev.insomnia.core.Modules;
import dev.insomnia.core.Trackers;
import dev.insomnia.gui.ModMenuScreen;
import dev.insomnia.module.ModuleList;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.social.ServerLink;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Txt;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-only entry point. All gameplay modules live in {@code dev.insomnia.module}
 * implementing core's {@link dev.insomnia.core.Module}.
 */
public final class Insomnia implements ClientModInitializer {
    public static final String MOD_ID = "insomnia";
    public static final String NAME = "INSOMN1A";
    /**
     * Falls back to "?" when no mod container with MOD_ID is found.
     */
    public static final String VERSION = FabricLoader.getInstance()
            .getModContainer(MOD_ID).map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?");
    public static final Logger LOG = LoggerFactory.getLogger(NAME);

    public static class_304 openMenu;
    private static int autosaveTicks;

    @Override
    public void onInitializeClient() {
        long t0 = System.nanoTime();
        ModuleList.registerAll();
        // Config is loaded after all modules are registered, so saved state has modules to apply
        // to.
        ConfigManager.load();

        class_304.class_11900 cat = class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "main"));
        openMenu = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.insomnia.menu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_SEMICOLON, cat));

        HudElementRegistry.addLast(class_2960.method_60655(MOD_ID, "hud"), Hud::render);
        HudElementRegistry.addLast(class_2960.method_60655(MOD_ID, "toasts"), (g, d) -> {
            // While a screen is open, toasts come from that screen's afterRender hook instead.
            // This check keeps them from being drawn twice.
            if (class_310.method_1551().field_1755 == null) Notifications.render(g);
        });
        // also draw over every screen so they don't vanish behind pause/inventory
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.register((client, screen, w, h) ->
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterRender(screen)
                .register((s, g, mx, my, pt) -> Notifications.render(g)));


        ClientTickEvents.END_CLIENT_TICK.register(Insomnia::tick);

        // flush cached styled Text when resources reload, so edits apply
        // without a full restart
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override public class_2960 getFabricId() { return class_2960.method_60655(MOD_ID, "text_cache"); }
            // Both caches are cleared together, so neither keeps Text styled before the reload.
            @Override public void method_14491(class_3300 m) { Txt.clearCache(); HudStyle.clearCache(); }
        });

        ClientCommands.register();
        ServerLink.register();
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // client-side only: pass doesn't cancel vanilla's attack packet
            if (world.method_8608()) Trackers.attack(entity);
            return class_1269.field_5811;
        });
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents.CLIENT_STOPPING
                .register(c -> ConfigManager.save());
        // dev-mode self-test: only runs with -Dinsomnia.selftest=true
        DevSelfTest.register();

        // Integer division truncates, so 1 499 999 ns is logged as 1 ms.
        LOG.info("{} loaded {} modules in {} ms", NAME, Modules.all().size(), (System.nanoTime() - t0) / 1_000_000);
    }

    private static void tick(class_310 mc) {
        // drain every press of the menu key; open the mod menu only when no screen is showing
        while (openMenu.method_1436()) {
            if (mc.field_1755 == null) mc.method_1507(new ModMenuScreen(null));
        }

        // Trackers, commands and the server link tick before any module. Modules therefore see
        // this tick's state.
        Trackers.tick(mc);
        ClientCommands.tick(mc);
        ServerLink.tick(mc);
        // toggle on the press edge; pressed() is stateful, so always drain it
        // or a press made while a screen is open gets consumed on reopen
        boolean free = mc.field_1755 == null;
        for (dev.insomnia.core.Module m : Modules.all()) {
            if (free && m.toggleKey.pressed()) m.toggleWithToast();
            else if (!free) m.toggleKey.pressed(); // drain
            if (m.enabled()) {
                // A throwing module is logged and the others still tick. It logs again on every
                // tick while it keeps failing.
                try { m.onTick(); } catch (Exception e) { LOG.error("Module {} tick failed", m.name, e); }
            }
        }
        // 20 * 300 = 6000 ticks, which is five minutes at 20 ticks per second. The config is also
        // saved when the client stops.
        if (++autosaveTicks >= 20 * 300) { autosaveTicks = 0; ConfigManager.save(); }
    }
}
