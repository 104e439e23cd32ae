// Stand-in for Minecraft's class_339 (a clickable widget): a box with a label; a left click inside presses it.
package net.minecraft;

public abstract class class_339 implements class_364 {
    protected int x, y, width, height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    protected abstract void onPress();

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }

    @Override
    public boolean method_25405(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // The game also checks that the widget is active and visible and plays a click sound
        // before pressing; none of that happens here.
        if (click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        onPress();
        return true;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        g.method_25294(x, y, x + width, y + height, 0xFF404040);
        g.method_51439(font, message, x + (width - font.method_27525(message)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
