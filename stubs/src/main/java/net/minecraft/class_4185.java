// Stand-in for Minecraft's class_4185 (a button): a widget that runs its action when pressed.
package net.minecraft;

public class class_4185 extends class_339 {
    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    private final PressAction action;

    protected class_4185(int x, int y, int width, int height, class_2561 message, PressAction action) {
        super(x, y, width, height, message);
        this.action = action;
    }

    public static Builder method_46430(class_2561 message, PressAction action) { return new Builder(message, action); }

    @Override
    protected void onPress() { action.onPress(this); }

    /**
     * Only position and size can be set; Minecraft's builder also takes a tooltip and narration.
     */
    public static class Builder {
        private final class_2561 message;
        private final PressAction action;
        private int x, y, width = 150, height = 20;

        Builder(class_2561 message, PressAction action) {
            this.message = message;
            this.action = action;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, action); }
    }
}
