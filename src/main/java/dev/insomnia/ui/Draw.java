/*
 * Builds UI shapes on a class_332 target from many method_25294 calls. Each call gets a start
 * corner and an end corner one past the last pixel, so curves become stacks of one-row spans or
 * single pixels. Colors are packed ARGB ints, and several helpers read or rewrite the top byte to
 * fade edges, shadows and glows. Rounded corners and rings take per-row half-widths from the
 * circle equation, sampled at row centres. panel and card combine the lower helpers with Theme
 * colors. They choose a chamfered Shapes look or a rounded look from ClientTheme flags, with later
 * calls layered over earlier ones.
 */
package dev.insomnia.ui;

import dev.insomnia.module.util.ClientTheme;

import net.minecraft.class_332;

/** Procedural geometry helpers built mostly from axis-aligned fills. */
public final class Draw {
    /**
     * Static helpers only; nothing creates an instance.
     */
    private Draw() {
    }

    public static void rect(class_332 g, int x, int y, int w, int h, int color) {
        // Zero or negative size, or an alpha byte of zero, draws nothing; the unsigned shift keeps
        // alpha 128..255 from reading as negative.
        if (w <= 0 || h <= 0 || (color >>> 24) == 0) return;
        g.method_25294(x, y, x + w, y + h, color);
    }

    /** Filled rounded rect with quarter-circle corner scanlines. */
    public static void roundRect(class_332 g, int x, int y, int w, int h, int radius, int color) {
        if (w <= 0 || h <= 0 || (color >>> 24) == 0) return;
        // Theme.radius adjusts the request first, then the result is capped at half the shorter
        // side so opposite corners never cross; a 10x6 rect asking for radius 8 ends up with at
        // most 3.
        radius = Theme.radius(radius);
        radius = Math.min(radius, Math.min(w, h) / 2);
        if (radius <= 0) {
            g.method_25294(x, y, x + w, y + h, color);
            return;
        }
        // Full-width middle band; the loop below supplies the radius rows at top and bottom.
        g.method_25294(x, y + radius, x + w, y + h - radius, color);
        int a = (color >>> 24) & 255;
        for (int i = 0; i < radius; i++) {
            // Row i is sampled at its centre, dy above the corner circle's centre. With radius 4
            // and i 0: dy 3.5, exact 2.064, inset 3, cover 0.936; at i 3: exact 0.031, inset 1,
            // cover 0.969.
            double dy = radius - i - 0.5;
            double exact = radius - Math.sqrt(Math.max(0, radius * radius - dy * dy));
            // Rounding up keeps the solid span inside the curve; the fraction it skipped becomes
            // the edge pixel's coverage.
            int inset = (int) Math.ceil(exact);
            g.method_25294(x + inset, y + i, x + w - inset, y + i + 1, color);
            // Mirror row for the bottom corners.
            g.method_25294(x + inset, y + h - i - 1, x + w - inset, y + h - i, color);
            // partial-coverage edge pixels — makes the arc feel antialiased
            float cover = (float) (inset - exact);
            // Coverage under 0.05 is skipped as invisible, and with inset 0 there is no room
            // inside the rect for an edge pixel.
            if (cover > 0.05f && inset > 0) {
                // Alpha is scaled by coverage and RGB is kept; cover below 1 keeps the new alpha
                // within 0..255.
                int ec = ((int) (a * cover) << 24) | (color & 0xFFFFFF);
                g.method_25294(x + inset - 1, y + i, x + inset, y + i + 1, ec);
                g.method_25294(x + w - inset, y + i, x + w - inset + 1, y + i + 1, ec);
                g.method_25294(x + inset - 1, y + h - i - 1, x + inset, y + h - i, ec);
                g.method_25294(x + w - inset, y + h - i - 1, x + w - inset + 1, y + h - i, ec);
            }
        }
    }

    /** Rounded 1px outline (corner scanlines draw only the ring). */
    public static void roundOutline(class_332 g, int x, int y, int w, int h, int radius, int color) {
        // Needs at least 2 pixels each way so the 1px edges on opposite sides stay apart.
        if (w <= 1 || h <= 1) return;
        radius = Math.min(Theme.radius(radius), Math.min(w, h) / 2);
        // The four straight edges stop radius short of each corner; with radius 0 they meet and
        // the corner loop does nothing.
        g.method_25294(x + radius, y, x + w - radius, y + 1, color);
        g.method_25294(x + radius, y + h - 1, x + w - radius, y + h, color);
        g.method_25294(x, y + radius, x + 1, y + h - radius, color);
        g.method_25294(x + w - 1, y + radius, x + w, y + h - radius, color);
        for (int i = 0; i < radius; i++) {
            double dy = radius - i - 0.5;
            // Nearest-pixel rounding instead of ceil, so the outline takes the pixel closest to
            // the curve.
            int inset = (int) Math.round(radius - Math.sqrt(Math.max(0, radius * radius - dy * dy)));
            // Inset of the next row down, used to widen this row's run; the last corner row reuses
            // its own inset.
            int nextInset = i + 1 < radius
                    ? (int) Math.round(radius - Math.sqrt(Math.max(0, radius * radius - (dy - 1) * (dy - 1)))) : inset;
            // Each run covers columns nextInset+1 to inset, so flat stretches near the top join
            // into one line with no gaps; never shorter than 1. The top row's run reaches on to
            // column radius-1, where the straight edge begins.
            int len = Math.max(1, inset - nextInset);
            // Radius 4 traced: row 0 has inset 2 and next 1, giving columns 2 to 3; row 1 has
            // inset 1 and next 0, giving column 1; rows 2 and 3 have inset 0, giving column 0; the
            // left edge then starts at row 4.
            int end = i == 0 ? radius : inset + 1;
            g.method_25294(x + inset - len + 1, y + i, x + end, y + i + 1, color);
            // Right corners mirror the left runs across the width; the next two calls repeat both
            // runs on the mirrored bottom row.
            g.method_25294(x + w - end, y + i, x + w - inset + len - 1, y + i + 1, color);
            g.method_25294(x + inset - len + 1, y + h - i - 1, x + end, y + h - i, color);
            g.method_25294(x + w - end, y + h - i - 1, x + w - inset + len - 1, y + h - i, color);
        }
    }

    /** Soft drop shadow via concentric translucent rounded rects. */
    public static void shadow(class_332 g, int x, int y, int w, int h, int radius, int color, int spread, float strength) {
        // Layers run from the widest (i = spread) inward, each grown by i on every side with
        // radius grown by i so the corners stay concentric; inner pixels collect every layer's
        // alpha. Alpha is t squared times 0.28: spread 4, strength 1 and base 255 give 2 for the
        // outer layer and 45 for the innermost. Spread 0 or less draws nothing.
        int baseA = (color >>> 24) & 255;
        for (int i = spread; i >= 1; i--) {
            float t = 1f - (float) i / (spread + 1);
            int a = (int) (baseA * strength * t * t * 0.28f);
            // A layer whose alpha truncates to 0 is skipped.
            if (a <= 0) continue;
            roundRect(g, x - i, y - i, w + i * 2, h + i * 2, radius + i, (a << 24) | (color & 0xFFFFFF));
        }
    }

    /** Filled circle of the given radius, centre (cx,cy). */
    public static void circle(class_332 g, int cx, int cy, int radius, int color) {
        if (radius <= 0) return;
        // Draws 2*radius rows, each sampled at its centre; the span from cx-half to cx+half is
        // 2*half wide, so the disc is centred on the pixel corner at cx,cy. With radius 3 the top
        // row has half 2 and the rows next to the centre have half 3.
        for (int dy = -radius; dy < radius; dy++) {
            double yy = dy + 0.5;
            int half = (int) Math.round(Math.sqrt(Math.max(0, radius * radius - yy * yy)));
            if (half <= 0) continue;
            g.method_25294(cx - half, cy + dy, cx + half, cy + dy + 1, color);
        }
    }

    /** Ring (annulus) from outer to inner radius. */
    public static void ring(class_332 g, int cx, int cy, int outer, int thickness, int color) {
        // Thickness at or above outer leaves no hole, so every row is one full span.
        int inner = Math.max(0, outer - thickness);
        for (int dy = -outer; dy < outer; dy++) {
            double yy = dy + 0.5;
            int ho = (int) Math.round(Math.sqrt(Math.max(0, outer * outer - yy * yy)));
            // Inner half-width only on rows that cross the hole. Outer 5, thickness 1, row dy 0:
            // ho 5, hi 4, leaving one pixel at each side.
            int hi = Math.abs(yy) < inner ? (int) Math.round(Math.sqrt(Math.max(0, inner * inner - yy * yy))) : 0;
            if (ho <= 0) continue;
            if (hi <= 0) g.method_25294(cx - ho, cy + dy, cx + ho, cy + dy + 1, color);
            else {
                g.method_25294(cx - ho, cy + dy, cx - hi, cy + dy + 1, color);
                g.method_25294(cx + hi, cy + dy, cx + ho, cy + dy + 1, color);
            }
        }
    }

    /** Arc between two angles (radians) drawn as a stroked band of the given thickness. */
    public static void arc(class_332 g, int cx, int cy, int radius, int thickness, double a0, double a1, int color) {
        // About 1.2 samples per pixel of arc length, never fewer than 8: a quarter turn at radius
        // 20 gives 37 steps. Angles may run either way, since only a1 - a0 is used.
        int steps = Math.max(8, (int) (Math.abs(a1 - a0) * radius * 1.2));
        // Inclusive bound draws both end angles.
        for (int i = 0; i <= steps; i++) {
            double a = a0 + (a1 - a0) * i / steps;
            for (int t = 0; t < thickness; t++) {
                // Each band layer sits t pixels further in, at radius - t - 0.5, with one pixel
                // per layer per sample; thickness 0 draws nothing.
                int px = (int) Math.round(cx + Math.cos(a) * (radius - t - 0.5));
                int py = (int) Math.round(cy + Math.sin(a) * (radius - t - 0.5));
                g.method_25294(px, py, px + 1, py + 1, color);
            }
        }
    }

    /** Thick line as a stepped run of filled squares. */
    public static void line(class_332 g, float x0, float y0, float x1, float y1, int thickness, int color) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        // One sample per pixel along the longer axis, at least 1, including both ends; a
        // zero-length line stamps the same square twice.
        int steps = (int) Math.max(1, Math.ceil(Math.max(Math.abs(dx), Math.abs(dy))));
        // The square starts half before the point and is thickness wide: thickness 3 covers
        // px-1..px+1, thickness 4 covers px-2..px+1.
        int half = thickness / 2;
        for (int i = 0; i <= steps; i++) {
            int px = Math.round(x0 + dx * i / steps);
            int py = Math.round(y0 + dy * i / steps);
            g.method_25294(px - half, py - half, px - half + thickness, py - half + thickness, color);
        }
    }

    /** Horizontal gradient rect — stepped strips interpolating between two colors. */
    public static void hGradient(class_332 g, int x, int y, int w, int h, int left, int right) {
        // At most 48 strips, one per pixel for narrower rects.
        int steps = Math.max(1, Math.min(w, 48));
        for (int i = 0; i < steps; i++) {
            // Edges from integer division tile the width exactly: w 100 gives a first strip of
            // 0..2 and a last of 97..100.
            int x0 = x + w * i / steps;
            int x1 = x + w * (i + 1) / steps;
            // The fraction i/(steps-1) gives the first strip exactly left and the last exactly
            // right; a single strip uses left only.
            g.method_25294(x0, y, x1, y + h, Theme.lerp(left, right, (float) i / Math.max(1, steps - 1)));
        }
    }

    /** Checkerboard fill. */
    public static void checker(class_332 g, int x, int y, int w, int h, int size) {
        // size must be above zero; with 0 the first xx / size throws ArithmeticException.
        for (int yy = 0; yy < h; yy += size) {
            for (int xx = 0; xx < w; xx += size) {
                // Cell parity decides the shade, so the top-left cell is the darker one; both
                // colors are fixed rather than themed.
                boolean dark = ((xx / size) + (yy / size)) % 2 == 0;
                // The last row and column are clipped to the rect when w or h isn't a multiple of
                // size.
                g.method_25294(x + xx, y + yy,
                        Math.min(x + w, x + xx + size), Math.min(y + h, y + yy + size),
                        dark ? 0xFF2A2D33 : 0xFF3A3E46);
            }
        }
    }

    /** HUD brackets — four L-shaped corner marks around a rect. */
    public static void brackets(class_332 g, int x, int y, int w, int h, int len, int color) {
        // top-left
        g.method_25294(x, y, x + len, y + 1, color);
        // Each corner is a horizontal and a vertical bar of len pixels sharing the corner pixel.
        g.method_25294(x, y, x + 1, y + len, color);
        // top-right
        g.method_25294(x + w - len, y, x + w, y + 1, color);
        g.method_25294(x + w - 1, y, x + w, y + len, color);
        // bottom-left
        g.method_25294(x, y + h - 1, x + len, y + h, color);
        g.method_25294(x, y + h - len, x + 1, y + h, color);
        // bottom-right
        g.method_25294(x + w - len, y + h - 1, x + w, y + h, color);
        g.method_25294(x + w - 1, y + h - len, x + w, y + h, color);
    }

    /** Horizontal glow line — transparent at the edges, full color at the center. */
    public static void glowLine(class_332 g, int x, int y, int w, int color) {
        // Both ends use color with alpha cleared, so each half differs from its end only in alpha:
        // the left half fades in, and the right half, which takes any odd pixel, fades out.
        int half = w / 2;
        hGradient(g, x, y, half, 1, color & 0xFFFFFF, color);
        hGradient(g, x + half, y, w - half, 1, color, color & 0xFFFFFF);
    }

    /** Glass panel — gradient fill, outline, accent glow, optional scanlines. */
    public static void panel(class_332 g, int x, int y, int w, int h, float a) {
        // The chamfered path returns early, so the rounded fill, outline and brackets below never
        // run with it.
        if (ClientTheme.chamfered()) {
            Shapes.tierPanel(g, x, y, w, h, 0, Shapes.TIERS, a);
            if (ClientTheme.scanlines()) {
                // a scales opacity throughout; accent alphas are computed as 200 * a and the like,
                // so a 0.5 halves them.
                int sc = Theme.withAlpha(0x09FFFFFF, a);
                for (int yy = y + 3; yy < y + h - 3; yy += 3) g.method_25294(x + 1, yy, x + w - 1, yy + 1, sc);
            }
            // This glow is w - 10 wide, against w - 2 in the rounded path.
            glowLine(g, x + 1, y, w - 10, Theme.accent((int) (200 * a)));
            return;
        }
        // Fill — vertical gradient from translucent glass-top to slightly darker bottom.
        g.method_25296(x, y, x + w, y + h, Theme.withAlpha(0xF5141518, a), Theme.withAlpha(0xF8090A0C, a));
        // top accent tint band
        g.method_25296(x, y, x + w, y + Math.min(h, 60), Theme.accent((int) (26 * a)), 0);
        // scanlines
        if (ClientTheme.scanlines()) {
            int sc = Theme.withAlpha(0x0CFFFFFF, a);
            // Scanlines every 3 rows, inset a pixel each side so they stay clear of the outline's
            // columns, stopping before the bottom row.
            for (int yy = y + 2; yy < y + h - 1; yy += 3) g.method_25294(x + 1, yy, x + w - 1, yy + 1, sc);
        }
        // outline + top glow
        roundOutline(g, x, y, w, h, 8, Theme.withAlpha(Theme.BORDER, a));
        // Drawn after the outline so the glow overlays its top row.
        glowLine(g, x + 1, y, w - 2, Theme.accent((int) (230 * a)));
        if (ClientTheme.brackets()) {
            // Brackets sit 2 pixels outside the panel on each side.
            brackets(g, x - 2, y - 2, w + 4, h + 4, 7, Theme.accent((int) (200 * a)));
        }
    }

    /** Card with hover lift + selection accent bar. hover: 0 rest, 1 fully hovered. */
    public static void card(class_332 g, int x, int y, int w, int h, float hover, boolean on, float a) {
        // hover blends the rest colors toward the hover colors through Theme.lerp, and on picks
        // the lighter rest pair.
        if (ClientTheme.chamfered()) {
            int top = Theme.lerp(on ? 0xFF19191C : 0xFF121214, 0xFF222226, hover);
            int bot = Theme.lerp(on ? 0xFF0C0C0E : 0xFF09090A, 0xFF141417, hover);
            // Fill and outline take the same size 6 and the same combined Shapes flags so their
            // edges line up.
            Shapes.gradient(g, x, y, w, h, 6, Shapes.TR | Shapes.BL, Theme.withAlpha(top, a), Theme.withAlpha(bot, a));
            Shapes.outline(g, x, y, w, h, 6, Shapes.TR | Shapes.BL, Theme.withAlpha(Theme.lerp(0xFF34343A, Theme.accent(), hover * .8f), a));
            // The selection bar is a 1px accent column on the left edge, ending 8 short of the
            // bottom here and 2 short in the rounded path.
            if (on) g.method_25294(x, y + 2, x + 1, y + h - 8, Theme.accent((int) (255 * a)));
            // The glow appears only above 0.01 hover, and its alpha scales with hover: a 1 and
            // hover 0.5 give 110.
            if (hover > 0.01f) glowLine(g, x + 1, y, w - 8, Theme.accent((int) (220 * a * hover)));
            return;
        }
        int top = Theme.lerp(on ? 0xFF1B1D22 : 0xFF15171A, 0xFF23262D, hover);
        int bot = Theme.lerp(on ? 0xFF131418 : 0xFF0F1013, 0xFF191B20, hover);
        g.method_25296(x, y, x + w, y + h, Theme.withAlpha(top, a), Theme.withAlpha(bot, a));
        roundOutline(g, x, y, w, h, 6, Theme.withAlpha(Theme.lerp(Theme.BORDER, Theme.accent(), hover * .7f), a));
        if (on) g.method_25294(x, y + 2, x + 1, y + h - 2, Theme.accent((int) (255 * a)));
        if (hover > 0.01f) glowLine(g, x + 1, y, w - 2, Theme.accent((int) (200 * a * hover)));
    }
}
