// Stand-in for Minecraft's class_9779 (render tick counter): the partial tick the host sets each frame.
package net.minecraft;

public class class_9779 {
    public float tickProgress;

    /**
     * ignoreFreeze is never read here, while the game's counter uses it to decide whether a frozen
     * tick rate applies.
     */
    public float method_60637(boolean ignoreFreeze) { return tickProgress; }
}
