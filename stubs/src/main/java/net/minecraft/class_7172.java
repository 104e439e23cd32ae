// Stand-in for Minecraft's class_7172 (an option): a key and the value it holds.
package net.minecraft;

public final class class_7172<T> {
    public final String key;
    private T value;

    public class_7172(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public T method_41753() { return value; }

    /**
     * No validation or change callback, unlike Minecraft's.
     */
    public void method_41748(T value) { this.value = value; }
}
