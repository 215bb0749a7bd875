/*
 * View that, on construction, puts the current referrer source, medium, campaign and content
 * states into the values built from its config.
 */
package unnamed;

import android.content.Context;

public class ThemeSetupView extends ThemeBaseView {
    public ThemeSetupView(Context context) {
        super(context);
        ConversionValues values = getConfig().build();
        values.put(ReferrerStore.Keys.sourceKey, ReferrerState.sourceState());
        values.put(ReferrerStore.Keys.mediumKey, ReferrerState.mediumState());
        values.put(ReferrerStore.Keys.campaignKey, ReferrerState.campaignState());
        values.put(ReferrerStore.Keys.contentKey, ReferrerState.contentState());

    }
}
