// Replacement for the network library's byte buffer: a byte array with the length of the data it holds.
package anet.channel.bytes;

public class ByteArray {
    final byte[] buffer;
    int dataLength;

    ByteArray(byte[] buffer, int dataLength) {
        this.buffer = buffer;
        this.dataLength = dataLength;
    }

    public static ByteArray wrap(byte[] data) {
        return data == null ? null : new ByteArray(data, data.length);
    }

    public static ByteArray wrap(byte[] data, int length) {
        if (data == null || length < 0 || length > data.length) {
            return null;
        }
        return new ByteArray(data, length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getBufferLength() {
        return buffer.length;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void recycle() {
        ByteArrayPool.getInstance().refund(this);
    }
}
