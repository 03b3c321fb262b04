/*
 * Stand-in for the app's SaaS backend (test/run use only): a small QR code maker for the venue QR
 * code that the app shows (Base64 PNG). Byte mode, error correction level L, versions 1 to 5
 * (up to 106 bytes), mask 0; written from the QR code standard (ISO/IEC 18004).
 */
package stubs.server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class QrCode {
    private static final int[] DATA_CODEWORDS = {0, 19, 34, 55, 80, 108}; // level L, one block each
    private static final int[] EC_CODEWORDS = {0, 7, 10, 15, 20, 26};

    private final int size;
    private final boolean[][] dark, fixed;

    private QrCode(int version) {
        size = 17 + 4 * version;
        dark = new boolean[size][size];
        fixed = new boolean[size][size];
    }

    /** The text as a PNG image, scale pixels per module, with a 4-module quiet zone. */
    static byte[] png(String text, int scale) {
        boolean[][] m = encode(text);
        int n = m.length, px = (n + 8) * scale;
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < px; y++)
            for (int x = 0; x < px; x++) {
                int my = y / scale - 4, mx = x / scale - 4;
                boolean on = my >= 0 && mx >= 0 && my < n && mx < n && m[my][mx];
                img.setRGB(x, y, on ? 0x000000 : 0xFFFFFF);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The modules, [row][column], true = dark. */
    static boolean[][] encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        while (version <= 5 && bytes.length > DATA_CODEWORDS[version] - 2) version++;
        if (version > 5) throw new IllegalArgumentException("text too long for a version 1-5 QR code");
        QrCode q = new QrCode(version);
        q.functionPatterns(version);
        q.placeData(withEcc(dataCodewords(bytes, DATA_CODEWORDS[version]), EC_CODEWORDS[version]));
        q.formatBits(0);
        return q.dark;
    }

    private static byte[] dataCodewords(byte[] bytes, int capacity) {
        BitBuffer bb = new BitBuffer(capacity * 8);
        bb.put(0x4, 4); // byte mode
        bb.put(bytes.length, 8); // character count (versions 1-9)
        for (byte b : bytes) bb.put(b & 0xFF, 8);
        bb.put(0, Math.min(4, capacity * 8 - bb.length)); // terminator
        bb.put(0, (8 - bb.length % 8) % 8);
        for (int pad = 0xEC; bb.length < capacity * 8; pad ^= 0xEC ^ 0x11) bb.put(pad, 8);
        return bb.bytes;
    }

    private static byte[] withEcc(byte[] data, int ecLen) {
        // Generator polynomial: product of (x - a^i), i = 0 .. ecLen-1, over GF(256) mod 0x11D.
        int[] gen = new int[ecLen];
        gen[ecLen - 1] = 1;
        int root = 1;
        for (int i = 0; i < ecLen; i++) {
            for (int j = 0; j < ecLen; j++) {
                gen[j] = mul(gen[j], root);
                if (j + 1 < ecLen) gen[j] ^= gen[j + 1];
            }
            root = mul(root, 0x02);
        }
        int[] rem = new int[ecLen];
        for (byte b : data) {
            int factor = (b & 0xFF) ^ rem[0];
            System.arraycopy(rem, 1, rem, 0, ecLen - 1);
            rem[ecLen - 1] = 0;
            for (int j = 0; j < ecLen; j++) rem[j] ^= mul(gen[j], factor);
        }
        byte[] all = new byte[data.length + ecLen];
        System.arraycopy(data, 0, all, 0, data.length);
        for (int j = 0; j < ecLen; j++) all[data.length + j] = (byte) rem[j];
        return all;
    }

    private static int mul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private void set(int x, int y, boolean on) {
        dark[y][x] = on;
        fixed[y][x] = true;
    }

    private void functionPatterns(int version) {
        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        finder(3, 3);
        finder(size - 4, 3);
        finder(3, size - 4);
        if (version >= 2) { // versions 2-6 have one alignment pattern, centred at (size-7, size-7)
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++)
                    set(size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        }
        formatBits(0); // reserves the format areas; drawn again after the data
    }

    private void finder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy)), x = cx + dx, y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) set(x, y, d != 2 && d != 4);
            }
    }

    /** Format information for level L (bits 01) and the given mask, BCH-coded, both copies. */
    private void formatBits(int mask) {
        int data = (1 << 3) | mask, rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = ((data << 10) | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
        set(8, size - 8, true); // the dark module
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    /** Zig-zag placement in column pairs from the bottom right, then mask 0 ((x + y) even). */
    private void placeData(byte[] cw) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (fixed[y][x]) continue;
                    if (i < cw.length * 8) dark[y][x] = bit(cw[i >>> 3], 7 - (i & 7));
                    i++;
                    if ((x + y) % 2 == 0) dark[y][x] = !dark[y][x];
                }
        }
    }

    private static final class BitBuffer {
        final byte[] bytes;
        int length;

        BitBuffer(int capacityBits) {
            bytes = new byte[capacityBits / 8];
        }

        void put(int value, int n) {
            for (int i = n - 1; i >= 0; i--, length++)
                if (((value >>> i) & 1) != 0) bytes[length >>> 3] |= (byte) (0x80 >>> (length & 7));
        }
    }
}
