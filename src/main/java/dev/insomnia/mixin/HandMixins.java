/*
 * Wraps the whole of class_759.method_3228: when Zoom.hidesHand is true nothing is rendered, when
 * HandTweaks is off the original runs unchanged, and otherwise it runs between a push and a pop of
 * the pose, with translation and scale taken from HandTweaks.
 */
package dev.insomnia.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.insomnia.module.visual.HandTweaks;
import dev.insomnia.module.visual.Zoom;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Hand Tweaks: wraps {@code renderArmWithItem} in a pushed pose that offsets and scales
 * each hand's rendering, mirroring the X offset for the left side.
 */
@Mixin(class_759.class)
public abstract class HandMixins {

    @WrapMethod(method = "method_3228")
    private void insomnia$viewModel(class_742 player, float pt, float pitch, class_1268 hand,
                                    float swing, class_1799 stack, float equip,
                                    class_4587 pose, class_11659 collector, int light,
                                    Operation<Void> original) {
        if (Zoom.hidesHand()) return;
        if (!HandTweaks.on()) { original.call(player, pt, pitch, hand, swing, stack, equip, pose, collector, light); return; }
        HandTweaks h = HandTweaks.INSTANCE;
        boolean main = hand == class_1268.field_5808;
        // A true mirror selects the main* settings: the main hand always uses them, and the off
        // hand does too when sameForBoth is on.
        boolean mirror = h.sameForBoth.on() || main;
        float x = (mirror ? h.mainX : h.offX).f();
        float y = (mirror ? h.mainY : h.offY).f();
        float z = (mirror ? h.mainZ : h.offZ).f();
        float s = (mirror ? h.mainScale : h.offScale).f();
        // right is true when the hand is main and method_6068 equals class_1306.field_6183, or
        // when it is the off hand and they differ; the X offset is negated when right is false.
        boolean right = main == (player.method_6068() == class_1306.field_6183);

        if (stack.method_31574(class_1802.field_8255)) y -= h.shieldDrop.f();

        pose.method_22903();
        pose.method_46416(right ? x : -x, y, z);
        pose.method_22905(s, s, s);
        original.call(player, pt, pitch, hand, swing, stack, equip, pose, collector, light);
        pose.method_22909();
    }
}
