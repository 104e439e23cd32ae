/*
 * On enable, builds a local copy of the player entity with the player's profile, position and head
 * rotation, and adds it to the client world. On disable, it removes that copy by its entity id.
 * onTick drops the reference and turns the module off once the world is gone.
 */
package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.ui.Icons;

import net.minecraft.class_1297;
import net.minecraft.class_745;

/**
 * Spawns a client-side dummy copy of yourself for testing visuals.
 * It's a purely local entity that only you can see.
 */
public class FakePlayer extends dev.insomnia.core.Module {
    private class_745 fake;

    public FakePlayer() {
        super("Fake Player", "Client-only dummy of yourself for testing visuals (only you can see it).", Category.UTILITY, Icons.PERSON, false);
    }

    @Override
    protected void onEnable() {
        // Enabling outside a world turns the module straight back off without creating anything.
        if (mc.field_1687 == null || mc.field_1724 == null) { setEnabled(false); return; }
        fake = new class_745(mc.field_1687, mc.field_1724.method_7334());
        // A fixed id; onDisable reads it back from the entity to remove the copy from the world.
        fake.method_5838(-31337);
        fake.method_5719(mc.field_1724);
        fake.method_5847(mc.field_1724.method_5791());
        mc.field_1687.method_53875(fake);
    }

    @Override
    protected void onDisable() {
        if (fake != null && mc.field_1687 != null) mc.field_1687.method_2945(fake.method_5628(), class_1297.class_5529.field_26999);
        fake = null;
    }

    @Override
    public void onTick() {
        if (mc.field_1687 == null) { fake = null; setEnabled(false); } // left the world
    }
}
