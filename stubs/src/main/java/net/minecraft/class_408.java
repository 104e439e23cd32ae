// Stand-in for Minecraft's class_408 (the chat screen); the host types chat itself.
package net.minecraft;

public class class_408 extends class_437 {
    public class_408() { super(class_2561.method_43470("Chat")); }
}
