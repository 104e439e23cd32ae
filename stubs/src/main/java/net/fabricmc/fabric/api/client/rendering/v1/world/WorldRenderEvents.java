// Stand-in for Fabric API's WorldRenderEvents: the host invokes them while drawing a world frame.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(AfterEntities.class, ls -> ctx -> {
        for (AfterEntities l : ls) l.afterEntities(ctx);
    });
    public static final Event<BeforeTranslucent> BEFORE_TRANSLUCENT = new Event<>(BeforeTranslucent.class, ls -> ctx -> {
        for (BeforeTranslucent l : ls) l.beforeTranslucent(ctx);
    });

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface BeforeTranslucent {
        void beforeTranslucent(WorldRenderContext context);
    }
}
