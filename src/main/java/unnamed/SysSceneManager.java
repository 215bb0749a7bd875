/*
 * Lazily created singleton ad manager, set up with fixed placement and slot ids, style lists and a
 * layout. PVvaQ loads the ad config, then tries to load an ad and shows it. Once primary
 * configuration finishes, it registers itself with k.PVvaQ().
 */
package unnamed;

import com.airbnb.lottie.k;
import com.core.R;

public class SysSceneManager extends AdDisplayManager implements k.uWvEY {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SysSceneManager instance;
    private SysSceneManager() {
        placement = 22016;
        adSlotId = 22017;
        fallbackStyles = com.airbnb.lottie.SdkLP.VPWSe();
        adStyles = com.airbnb.lottie.SdkLP.nstfY();
        layoutRes = R.layout.sys_sence_layout;
    }

    public static SysSceneManager getInstance() {
        if (instance == null) {
            synchronized (SysSceneManager.class) {
                if (instance == null) {
                    instance = new SysSceneManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void PVvaQ() {
        // Stop if the config fails to load. An ad is shown only if tryLoadAd succeeds.
        if(!loadAdConfig()) {
            return;
        }

        if(tryLoadAd(appContext)) {
            tryShowAd();
        }
    }

    @Override
    protected void onPrimaryConfigured() {
        k.PVvaQ().PVvaQ(this);
    }
}
