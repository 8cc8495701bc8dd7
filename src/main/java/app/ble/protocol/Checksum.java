/*
 * Computes a CRC-16 bit by bit, low bit first; one call's result can be passed back as crc to
 * continue over further bytes.
 */
package app.ble.protocol;

public final class Checksum {

    /**
     * CRC-16 with the reflected polynomial 0xA001 (CRC-16/ARC), over length bytes of data from
     * offset, starting from crc. Starting from 0, "123456789" gives 0xBB3D.
     */
    public static int compute(byte[] data, int offset, int length, int crc) {
        for (int k = offset; k < offset + length; k++) {
            // Masking with 0xff keeps a negative byte from sign-extending into the upper bits of
            // crc.
            crc ^= data[k] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xffff;
    }

    private Checksum() {}
}
