// Stands in for protobuf's ByteString: bytes read one at a time, as values 0 to 255
package z1;

public final class v_2 {
    private final byte[] bytes;

    public v_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /** The size. */
    public int o() {
        return bytes.length;
    }

    /** The byte at the index. */
    public int m(int index) {
        return bytes[index] & 0xff;
    }
}
