package unnamed;

import com.dalralor.ness.data.AdStyle;

public abstract class AdLoadTask<T> {

    public AdStyle adStyle;

    public T payload;

    public abstract void load();

    /**
     * Return whether the task is valid.
     *
     * @return Returns {@code true} by default.
     */
    public boolean isValid() {
        return true;
    }
}
