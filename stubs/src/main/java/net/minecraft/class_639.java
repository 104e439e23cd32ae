// Stand-in for Minecraft's class_639 (a server address): host and port parsed from "host[:port]".
package net.minecraft;

public record class_639(String host, int port) {
    public static class_639 method_2950(String address) {
        String a = address.trim();
        int c = a.lastIndexOf(':');
        // "[v6]:port" or "host:port"; a bare IPv6 address (several colons, no brackets) has no port.
        if (c > 0 && (a.startsWith("[") ? a.charAt(c - 1) == ']' : a.indexOf(':') == c)) {
            // A port that is not a number leaves the whole string as host; Minecraft returns its
            // invalid address.
            try {
                return new class_639(strip(a.substring(0, c)), Integer.parseInt(a.substring(c + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return new class_639(strip(a), 25565);
    }

    private static String strip(String host) {
        return host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
    }
}
