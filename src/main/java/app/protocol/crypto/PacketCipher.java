/*
 * Produces a 26-byte packet from a 16-byte body, wrapped in a four-byte header and a fixed
 * six-byte trailer. The body carries a random byte, the sequence, four id bytes, mode, command,
 * args and a 16-bit checksum, and is scrambled as a whole. The 16-entry table is built once from
 * seedBytes via KeyDecoder, cached statically and shared with FrameEncoder through getTable;
 * scramble needs it built first.
 */
package app.protocol.crypto;

import app.ble.protocol.Checksum;
import app.ble.protocol.KeyDecoder;

public final class PacketCipher {
    private static byte[] table;
    private static int seed = 86;
    // Key material (16 bytes), decoded into the lookup table on first use
    private static byte[] seedBytes = new byte[16];

    // XORs each byte with a table entry picked from data[offset + 1], then adds a position-dependent table entry
    private static void scramble(byte[] data, int offset, int length, int shift) {
        byte b = data[offset + 1];
        // The mask is read before the loop alters data[offset + 1], so every byte gets the same
        // mask.
        byte mask = table[((b >> 4) & 15) ^ (b & 15)];
        for (int k = 0; k < length; k++) {
            int pos = k + offset;
            data[pos] = (byte) (data[pos] ^ mask);
            // & 15 on an int wraps any shift, even a negative one: k 0 with shift -3 uses entry
            // 13.
            data[pos] = (byte) (data[pos] + table[(k + shift) & 15]);
        }
    }

    public static byte[] getTable() {
        if (table == null) {
            initTable();
        }
        return table;
    }

    public static byte[] buildPacket(byte[] id, byte command, int sequence, byte mode, byte[] args) {
        if (table == null) {
            initTable();
        }
        byte[] packet = new byte[16];
        packet[0] = (byte) -1;
        packet[1] = (byte) (Math.random() * 255.0d);
        packet[2] = (byte) sequence;
        packet[3] = id[0];
        packet[4] = id[1];
        packet[5] = id[2];
        packet[6] = id[3];
        packet[7] = mode;
        packet[8] = command;
        packet[9] = (byte) -1;
        packet[10] = packet[2];
        packet[11] = args[0];
        packet[12] = args[1];
        packet[13] = args[2];
        // Except in mode -76, bytes 9 to 13 get an inner scramble shifted by id[4]; mode -76
        // instead puts id[4] in place of args[0].
        if (mode != (byte) -76) {
            scramble(packet, 9, 5, id[4]);
        } else {
            packet[11] = id[4];
        }
        short d = (short) Checksum.compute(packet, 0, 13, 0);
        packet[14] = (byte) d;
        packet[15] = (byte) (d >> 8);
        // The outer mask comes from packet[1], the random byte, so repeating a command yields
        // different bytes.
        scramble(packet, 0, 16, seed);
        id = new byte[26];
        id[0] = (byte) 72;
        id[1] = (byte) 70;
        id[2] = (byte) 75;
        id[3] = (byte) 74;
        System.arraycopy(packet, 0, id, 4, 16);
        id[20] = (byte) 16;
        id[21] = (byte) 17;
        id[22] = (byte) 18;
        id[23] = (byte) 19;
        id[24] = (byte) 20;
        id[25] = (byte) 21;
        return id;
    }

    private static void initTable() {
        table = new byte[16];
        byte[] block = new byte[8];
        System.arraycopy(seedBytes, 0, block, 0, 8);
        System.arraycopy(KeyDecoder.decode(block), 0, table, 0, 8);
        System.arraycopy(seedBytes, 8, block, 0, 8);
        System.arraycopy(KeyDecoder.decode(block), 0, table, 8, 8);
    }
}
