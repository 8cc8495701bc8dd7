/*
 * Passes a block through: decode returns the same array it gets, so writing to the result also
 * changes the caller's block.
 */
package app.ble.protocol;

/**
 * The key material that PacketCipher hands in is hidden from readers, and this project writes no
 * decoder for it: the block comes back as it is.
 */
public final class KeyDecoder {

    public static byte[] decode(byte[] block) {
        return block;
    }

    private KeyDecoder() {}
}
