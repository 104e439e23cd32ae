// Stand-in for Minecraft's class_642 (a server entry): name, address and kind.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    public final class_8678 type;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    public enum class_8678 { field_45611 }
}
