// Stand-in helper (no Minecraft counterpart): the base of the plain vanilla screens, a title over a column of buttons, closing back to a parent.
package net.minecraft;

public abstract class PlainScreen extends class_437 {
    protected final class_437 parent;

    protected PlainScreen(String title, class_437 parent) {
        super(class_2561.method_43470(title));
        this.parent = parent;
    }

    // Adds a 200x20 button below the previous one.
    protected class_4185 button(String label, Runnable action) {
        int y = field_22790 / 4 + 24 * buttons().size();
        return addWidget(class_4185.method_46430(class_2561.method_43470(label), b -> action.run())
                .method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_51439(field_22793, field_22785, (field_22789 - field_22793.method_27525(field_22785)) / 2, 15, 0xFFFFFFFF, true);
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
