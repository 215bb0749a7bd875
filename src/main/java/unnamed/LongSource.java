/*
 * A readable and settable long value with an emptiness check; FixedLongSource is a constant
 * implementation.
 */
package unnamed;

public interface LongSource {


    long getValue();
    long setValue(long value);
    boolean isEmpty();

    final class FixedLongSource  implements LongSource {
        private final long value;
        public FixedLongSource(long v) {
            this.value = v;
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public long setValue(long value) {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
