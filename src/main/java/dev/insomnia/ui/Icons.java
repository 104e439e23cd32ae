/*
 * Maps icon names to char codepoints for drawing glyphs from an icon font. Every value lies in
 * Unicode's Private Use Area, 0xE000 to 0xF8FF, the range fonts use for glyphs that have no
 * standard character. The constants are grouped by UI area under the section comments and carry no
 * behaviour beyond their values.
 */
package dev.insomnia.ui;

/**
 * Material Symbols glyphs as codepoint constants for the bundled icon font.
 */
public final class Icons {
    /**
     * Private constructor, because the class holds only static constants.
     */
    private Icons() {}

    // ── app chrome ─────────────────────────────────────────────────────────────
    public static final char EXPAND_LESS = 0xE5CE, LOCAL_OFFER = 0xE54E, SETTINGS = 0xE8B8;
    /**
     * Each constant is a single UTF-16 code unit, so one glyph is a one-character string; a
     * codepoint above 0xFFFF could not be held in a char.
     */
    public static final char FAVORITE = 0xE87D, FAVORITE_BORDER = 0xE07F, SEARCH = 0xE8B6;
    public static final char GRID = 0xE9B0, LIST = 0xE8EF, CLOSE = 0xE5CD, PALETTE = 0xE40A;
    public static final char DASHBOARD = 0xE871;
    // ── player / media ─────────────────────────────────────────────────────────
    public static final char MUSIC = 0xE405, NEXT = 0xE044, PREV = 0xE045, PLAY = 0xE037, PAUSE = 0xE034;
    /**
     * Several names share one declaration, but each value is written out in full, so adding,
     * removing or reordering names never shifts another constant.
     */
    public static final char SHUFFLE = 0xE043, REPEAT = 0xE040, REPEAT_ONE = 0xE041, LIKE = 0xE8DC;
    // ── features ───────────────────────────────────────────────────────────────
    public static final char EXPLORE = 0xE87A, SHIELD = 0xE9E0, SPEED = 0xE9E4, MEMORY = 0xE322,
            SCHEDULE = 0xE8B5, KEYBOARD = 0xE312, MOUSE = 0xE323, VISIBILITY = 0xE8F4, BOLT = 0xEA0B,
            INVENTORY = 0xE1A1, MARTIAL = 0xEAE9, MY_LOCATION = 0xE55C, LIGHT = 0xE518;
    // ── editor / misc ──────────────────────────────────────────────────────────
    public static final char TUNE = 0xE429, BRUSH = 0xE3AE, SPARKLE = 0xE65F, LAYERS = 0xE53B, FOLDER = 0xE2C7;
    /**
     * The name alone is a label; the value decides which glyph is drawn, so renaming a constant
     * leaves its glyph unchanged.
     */
    public static final char REFRESH = 0xE5D5, DOWNLOAD = 0xF090, CHECK = 0xE5CA, ADD = 0xE145, REMOVE = 0xE15B,
            EXPAND = 0xE5CF, LEFT = 0xE5CB, RIGHT = 0xE5CC;
    // ── expanded set ───────────────────────────────────────────────────────────
    public static final char CAMERA = 0xE412, CHAT = 0xE0B7, TIMER = 0xE425, WIFI = 0xE63E, SIGNAL = 0xE202,
            FIRE = 0xEF55, HEALING = 0xE3F3, GPS = 0xE1B3, NAVIGATION = 0xE55D, ZOOM = 0xE8FF, GAME = 0xE338,
            ESPORTS = 0xEA28, STORAGE = 0xE1DB, BACKUP = 0xE864, RESTORE = 0xE8B3, PERSON = 0xE7FD,
            GROUPS = 0xF233, CROP = 0xE3C2, STRAIGHTEN = 0xE41C, FLARE = 0xE3E4, BLUR = 0xE3A5, GRAIN = 0xE3EA,
            WHATSHOT = 0xE80E, DARK = 0xE51C, WATER = 0xE798, CLOUD = 0xE2BD, WIDGETS = 0xE1BD, EXTENSION = 0xE87B,
            HUB = 0xE9F4, APPS = 0xE5C3, IMAGE = 0xE3F4, TEXTURE = 0xE421, PAINT = 0xE243, ANIMATION = 0xE71C,
            AR = 0xE9FE, SWAP = 0xE8D4, SYNC = 0xE627, TRENDING = 0xE8E5, SORT = 0xE164, DRAG = 0xE945, OPEN = 0xE89E,
            INFO = 0xE88E, WARNING = 0xE002, NEW = 0xE031, STAR = 0xE838, DIAMOND = 0xEAD5, MILITARY = 0xEA3F,
            TROPHY = 0xEA23, BATTERY = 0xE1A4, LENS_BLUR = 0xF029, MOTION = 0xE9C1, FOCUS = 0xE3B4, HIGHLIGHT = 0xE25F,
            BULB = 0xE0F0, SHUTTER = 0xE43D, EQUALIZER = 0xE01D, WAVE = 0xE1B8, QUEUE_MUSIC = 0xE03D,
            LIBRARY_MUSIC = 0xE030, VOLUME = 0xE050, HEARING = 0xE023, ADJUST = 0xE39E, HAND = 0xE925, CMD = 0xEAE7,
            HEART_MONITOR = 0xEAA2, DATA = 0xE1AF, BOARD = 0xE30D, DNS = 0xE875, ROCKET = 0xEB9B, SCIENCE = 0xEA4B,
            MAGIC = 0xE663, CONSTRUCTION = 0xEA3C, HANDYMAN = 0xF10B, BUILD = 0xE869, QUILT = 0xE8F1, PIP = 0xE8AA,
            CLICK = 0xE762, TOUCH = 0xE913, PSYCHOLOGY = 0xEA4A, FACE = 0xE87C, CHECKROOM = 0xF19E, CYCLONE = 0xEBD5,
            ELECTRIC = 0xEC1C, STARS = 0xE8D0, CELEBRATION = 0xEA65, HISTORY = 0xE889, HOURGLASS = 0xE88B;
}
