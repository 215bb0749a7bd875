package unnamed;

import java.nio.ByteBuffer;

/**
 * Holds input for a decoder.
 *
 */
public class DecoderInputBuffer extends BaseBuffer {
    /**
     * Buffers are allocated with {@link ByteBuffer#allocateDirect(int)}.
     */
    public static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;
    /**
     * Buffers are allocated with {@link ByteBuffer#allocate(int)}.
     */
    public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;

    private static final int BUFFER_REPLACEMENT_MODE_DISABLED = 0;

    /**
     * The buffer's data, or {@code null} if no data has been set.
     */
    public ByteBuffer data;
    /**
     * The time at which the input should be presented.
     */
    public long timeUs;

    public final FormatHolder formatHolder;
    private final int bufferMode;

    /**
     * Creates a new instance that can't be used to store sample data.
     */
    public static DecoderInputBuffer createNoDataBuffer() {
        return new DecoderInputBuffer(BUFFER_REPLACEMENT_MODE_DISABLED);
    }

    /**
     * Creates a new instance that can be used to store sample data.
     *
     * @param bufferMode The buffer mode. One of {@link #BUFFER_REPLACEMENT_MODE_DISABLED}, {@link
     *                   #BUFFER_REPLACEMENT_MODE_NORMAL} and {@link #BUFFER_REPLACEMENT_MODE_DIRECT}.
     */
    public DecoderInputBuffer(int bufferMode) {
        formatHolder = new FormatHolder();
        this.bufferMode = bufferMode;
    }

    /**
     * Ensures {@link #data} is large enough to accommodate a write of a given length at its current
     * position.
     * <p>
     * If the capacity of {@link #data} is sufficient this method does nothing. If the capacity is
     * insufficient then an expanded {@link ByteBuffer} replaces {@link #data}. The buffer's position
     * is unchanged, and its capacity will at least be sufficient to hold its current position plus
     * {@code length}.
     *
     * @param length The length of the write that must be accommodated, in bytes.
     * @throws IllegalStateException If there is no sufficient capacity to accommodate the write.
     */
    public void ensureSpaceFor(int length) throws IllegalStateException {
        if (data == null) {
            data = allocateBuffer(length);
            return;
        }
        int capacity = data.capacity();
        int position = data.position();
        int requiredCapacity = position + length;
        if (capacity >= requiredCapacity) {
            // There's sufficient space for the write without needing to replace the buffer.
            return;
        }

        // Allocate a new buffer with sufficient capacity for the write.
        ByteBuffer newData = allocateBuffer(requiredCapacity);

        if (position > 0) {
            // Copy the data we want to retain to the new buffer.
            data.position(0);
            data.limit(position);
            newData.put(data);
        }

        data = newData;
    }

    /**
     * Returns whether the buffer is flagged as empty, and no buffer with data is set.
     */
    public final boolean isEmptyBuffer() {
        return data == null && bufferMode == BUFFER_REPLACEMENT_MODE_DISABLED;
    }

    /**
     * Returns whether the encrypted flag (bit 30) is set.
     */
    public final boolean isEncrypted() {
        return hasFlag(1073741824);
    }

    /**
     * Flips {@link #data} in preparation for being queued to a decoder.
     *
     * @see java.nio.Buffer#flip()
     */
    public final void flip() {
        data.flip();
    }

    @Override
    public void clear() {
        super.clear();
        if (data != null) {
            data.clear();
        }
    }

    private ByteBuffer allocateBuffer(int size) {
        switch (bufferMode) {
            case BUFFER_REPLACEMENT_MODE_DIRECT:
                return ByteBuffer.allocateDirect(size);
            case BUFFER_REPLACEMENT_MODE_NORMAL:
                return ByteBuffer.allocate(size);
            case BUFFER_REPLACEMENT_MODE_DISABLED:
            default:
                int currentCapacity = data == null ? 0 : data.capacity();
                throw new IllegalStateException(
                        "Buffer too small (" + currentCapacity + " < " + size + ")");
        }
    }
}
