// Stand-in for Minecraft's class_4597 (vertex consumer provider): one consumer per render type.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_4597 {
    public final Map<class_12249, class_4588> buffers = new HashMap<>();
    public final List<String> text = new ArrayList<>(); // world-space text drawn into these buffers

    public class_4588 method_73477(class_12249 type) {
        return buffers.computeIfAbsent(type, t -> new class_4588());
    }
}
