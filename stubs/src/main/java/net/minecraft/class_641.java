// Stand-in for Minecraft's class_641 (the saved server list), read from servers.json in the game dir.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class class_641 {
    private final File file;
    private final List<class_642> servers = new ArrayList<>();

    /**
     * Minecraft keeps its list as NBT in servers.dat, not JSON.
     */
    public class_641(class_310 client) { this.file = new File(client.field_1697, "servers.json"); }

    // Loads [{"name": ..., "ip": ...}, ...]; a missing file is an empty list.
    public void method_2981() {
        servers.clear();
        if (!file.isFile()) return;
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                servers.add(new class_642(o.get("name").getAsString(), o.get("ip").getAsString(), class_642.class_8678.field_45611));
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Couldn't load server list: " + e);
        }
    }

    public int method_2984() { return servers.size(); }

    public class_642 method_2982(int i) { return servers.get(i); }
}
