// Stand-in for Minecraft's FriendlyByteBuf: writes real bytes and reads them back in order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteArrayInputStream readable;

    public FriendlyByteBuf writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** A VarInt byte length, then the UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        int length = utf.length;
        for (; (length & ~0x7F) != 0; length >>>= 7) {
            written.write((length & 0x7F) | 0x80);
        }
        written.write(length);
        written.writeBytes(utf);
        return this;
    }

    public String readUtf(int maxLength) {
        int length = 0;
        int shift = 0;
        int b;
        do {
            b = readByte();
            length |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        byte[] utf = new byte[length];
        int read = readable.read(utf, 0, length);
        String value = new String(utf, StandardCharsets.UTF_8);
        if (read != length || value.length() > maxLength) {
            throw new IllegalStateException("Bad string of " + length + " bytes (max " + maxLength + " characters)");
        }
        return value;
    }

    private int readByte() {
        if (readable == null) {
            // A snapshot of the bytes is taken at the first read, so anything written after
            // reading starts is never read, unlike the game's buffer.
            readable = new ByteArrayInputStream(written.toByteArray());
        }
        int b = readable.read();
        if (b < 0) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return b;
    }
}
