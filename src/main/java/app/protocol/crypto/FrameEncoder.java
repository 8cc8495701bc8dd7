/*
 * Builds a 27-byte frame from a fixed four-byte header, eight payload bytes chained through
 * PacketCipher's lazily built table, then fifteen bytes that mix frameKey with the header,
 * constants, the payload sum and the encoded payload.
 */
package app.protocol.crypto;

public final class FrameEncoder {
    // Key material (39 bytes)
    private static byte[] frameKey = new byte[39];

    public static byte[] buildFrame(byte[] id, byte command, int sequence, byte mode, byte[] args) {
        byte[] frame = new byte[27];
        frame[0] = (byte) 72;
        frame[1] = (byte) 70;
        frame[2] = (byte) 75;
        frame[3] = (byte) 86;
        frame[4] = (byte) sequence;
        frame[5] = id[1];
        frame[6] = command;
        frame[7] = id[0];
        frame[8] = mode;
        frame[9] = args[0];
        frame[10] = args[1];
        frame[11] = args[2];
        byte[] block = new byte[8];
        // Bytes 4 to 11 hold the sequence, id, command, mode and args; block[0] stays plain and
        // seeds the first index.
        System.arraycopy(frame, 4, block, 0, 8);
        // Each byte is XORed with a table entry chosen by the previous encoded byte
        byte index = (byte) ((block[0] & 15) ^ ((block[0] >> 4) & 15));
        byte[] table = PacketCipher.getTable();
        for (int k = 1; k < 8; k++) {
            block[k] = (byte) (block[k] ^ table[index]);
            // A XOR of two nibbles is always 0 to 15, so it fits the table; 0x3A gives 3 ^ 10 = 9.
            index = (byte) ((block[k] & 15) ^ ((block[k] >> 4) & 15));
        }
        System.arraycopy(block, 0, frame, 4, 8);
        int sum = 0;
        for (int k = 4; k < 12; k++) {
            // Frame bytes are signed here, so 0x80 adds -128; only the low byte of sum reaches
            // frame[17].
            sum += frame[k];
        }
        frame[12] = (byte) (((byte) (frameKey[25] ^ 3)) ^ frameKey[12]);
        frame[13] = (byte) (((byte) (frameKey[26] ^ frame[0])) ^ frameKey[13]);
        frame[14] = (byte) (((byte) (frameKey[27] ^ frame[1])) ^ frameKey[14]);
        frame[15] = (byte) (((byte) (frameKey[28] ^ frame[2])) ^ frameKey[15]);
        frame[16] = (byte) (((byte) (frameKey[29] ^ 74)) ^ frameKey[16]);
        frame[17] = (byte) (((byte) (frameKey[30] ^ sum)) ^ frameKey[17]);
        for (int k = 0; k < 8; k++) {
            int pos = k + 18;
            frame[pos] = (byte) (frameKey[pos] ^ (frameKey[k + 31] ^ (frame[k + 4] & 255)));
        }
        return frame;
    }
}
