package dev.insomnia.core;

/**
 * Each category pairs a display label with a single icon glyph character.
 */
public enum Category {
    HUD("HUD", '\ue871'),
    PVP("PvP", '\ueae9'),
    VISUAL("Visual", '\ue8f4'),
    PERFORMANCE("Performance", '\ue9e4'),
    UTILITY("Utility", '\ue869'),
    INTEGRATIONS("Integrations", '\ue87b'),
    CLIENT("Client", '\ue8b8');

    public final String label;
    public final char icon;

    Category(String label, char icon) {
        this.label = label;
        this.icon = icon;
    }
}
