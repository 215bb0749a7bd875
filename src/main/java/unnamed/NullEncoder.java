package unnamed;

import com.bumptech.glide.load.Encoder;

import java.io.OutputStream;

/**
 * A no-op encoder that writes nothing.
 *
 * @param <T> type of the resource
 */
public class NullEncoder<T> implements Encoder<T> {

    /**
     * One shared instance serves every type. The unchecked cast in getEmpty is harmless since no
     * method touches T.
     */
    private static final NullEncoder<?> EMPTY = new NullEncoder<>();

    public static <T> Encoder<T> getEmpty() {
        return (Encoder<T>)EMPTY;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(T data, OutputStream os) {
        // Nothing is written, and false reports that encoding did not succeed.
        return false;
    }
}
