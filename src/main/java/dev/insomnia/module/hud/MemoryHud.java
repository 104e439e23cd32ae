/*
 * Reports the JVM heap in use as a percentage of the maximum heap, followed by used and maximum in
 * MiB.
 */
package dev.insomnia.module.hud;

import dev.insomnia.ui.Icons;

public class MemoryHud extends TextHud {
    public MemoryHud() { super("Memory", "Java memory usage.", Icons.MEMORY, false, 0.005f, 0.5f); }
    @Override protected String label() { return "Mem"; }
    @Override protected String value(boolean e) {
        Runtime r = Runtime.getRuntime();
        long used = (r.totalMemory() - r.freeMemory()) / 1048576;
        long max = r.maxMemory() / 1048576;
        // Multiplying by 100 before dividing keeps the integer percentage from rounding down to 0.
        return (used * 100 / Math.max(1, max)) + "% " + used + "/" + max + "MB";
    }
}
