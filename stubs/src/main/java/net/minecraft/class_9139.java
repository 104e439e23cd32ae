// Stand-in for Minecraft's class_9139 (a stream codec): writes a value to a buffer and reads it back.
package net.minecraft;

/**
 * A class here, while in the game the codec is itself an interface.
 */
public final class class_9139<B, V> {
    public interface Encoder<B, V> { void encode(B buf, V value); }

    public interface Decoder<B, V> { V decode(B buf); }

    private final Encoder<B, V> encoder;
    private final Decoder<B, V> decoder;

    private class_9139(Encoder<B, V> encoder, Decoder<B, V> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <B, V> class_9139<B, V> method_56437(Encoder<B, V> encoder, Decoder<B, V> decoder) {
        return new class_9139<>(encoder, decoder);
    }

    public void encode(B buf, V value) { encoder.encode(buf, value); }

    public V decode(B buf) { return decoder.decode(buf); }
}
