/*
 * Fixed set of module categories; each constant pairs a display label with an icon character taken
 * from Icons.
 */
package dev.insomnia.core;

import dev.insomnia.ui.Icons;

public enum Category {
    HUD("HUD", Icons.DASHBOARD),
    PVP("PvP", Icons.MARTIAL),
    VISUAL("Visual", Icons.VISIBILITY),
    PERFORMANCE("Performance", Icons.SPEED),
    UTILITY("Utility", Icons.BUILD),
    INTEGRATIONS("Integrations", Icons.EXTENSION),
    CLIENT("Client", Icons.SETTINGS);

    public final String label;
    public final char icon;

    Category(String label, char icon) {
        this.label = label;
        this.icon = icon;
    }
}
