/*
 * Packs an id, command, sequence, mode and three argument bytes into a fixed ten-byte frame that
 * ends in a one-byte checksum.
 */
package app.protocol.crypto;

public final class ChecksumFrame {
    // Last byte is the unsigned sum of the first nine bytes
    public static byte[] buildShortFrame(byte[] id, byte command, int sequence, byte mode, byte[] args) {
        byte[] frame = new byte[10];
        frame[0] = (byte) 85;
        frame[1] = command;
        frame[2] = (byte) sequence;
        frame[3] = id[0];
        frame[4] = id[1];
        frame[5] = mode;
        frame[6] = args[0];
        frame[7] = args[1];
        frame[8] = args[2];
        int sum = 0;
        for (int k = 0; k < 9; k++) {
            sum += frame[k] & 255;
        }
        // Only the low eight bits survive, so a sum of 300 stores 44.
        frame[9] = (byte) (sum & 255);
        return frame;
    }
}
