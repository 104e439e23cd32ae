// Stand-in for Minecraft's class_156 (utilities): opening a folder or link, which here is only printed.
package net.minecraft;

import java.nio.file.Path;

public final class class_156 {
    private class_156() {}

    private static final OperatingSystem OS = new OperatingSystem();

    public static OperatingSystem method_668() { return OS; }

    public static final class OperatingSystem {
        public String lastOpened;

        public void method_60932(Path path) { open(path.toAbsolutePath().toString()); }

        public void method_670(String uri) { open(uri); }

        /**
         * Only records and prints the target; Minecraft opens it.
         */
        private void open(String target) {
            lastOpened = target;
            System.out.println("[open] " + target);
        }
    }
}
