package unnamed;

public interface AdRequestListener {
    /**
     * Called with the container whose state changed.
     *
     * @param result the ad container
     */
    void onAdEvent(AdContainer result);
}
