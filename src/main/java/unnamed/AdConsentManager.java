/*
 * Holds the app's ad-consent state in one process-wide instance. init reads a JSON config for an
 * ad unit id and two URLs, restores boolean flags from Prefs, then starts the MoPub SDK. When the
 * SDK finishes, or fails to start, checkGdprStatus decides from MoPub's gdprApplies answer, or
 * else from the device locale's country, whether a consent dialog is needed, and stores the
 * result. onActivityResumed shows the dialog once that decision exists, and until then keeps the
 * activity in pendingActivity. Setters write both the field and Prefs, so init must run before any
 * setter or dialog path, because prefs stays null until loadFlags.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gogo.desktop.StringCipher;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.ully.android.ConfigReader;
import com.ully.android.ConsentNotifier;
import com.ully.android.Logger2;
import com.ully.android.Prefs;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdConsentManager {
    private static final String privacyPolicyUrl = StringCipher.decode("");
    private static final String termsOfServiceUrl = StringCipher.decode("");
    private static final String licenseUrl = StringCipher.decode("");
    private static final String contactUrl = StringCipher.decode("");
    private static final String aboutUrl = StringCipher.decode("");
    private static final String helpUrl = StringCipher.decode("");

    private static final String consentShownKey = StringCipher.decode("");
    private static final String doNotSellKey = StringCipher.decode("");
    private static final String personalizedKey = StringCipher.decode("");
    private static final String showDialogKey = StringCipher.decode("");
    private static final String initializedKey = StringCipher.decode("");

    /**
     * Country codes that make checkGdprStatus show the dialog when MoPub gives no answer. The
     * locale country is upper-cased before matching, but entries here are compared as stored.
     */
    private static ArrayList<String> gdprCountryCodes = new ArrayList<>(28);

    static {
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
        gdprCountryCodes.add(StringCipher.decode(""));
    }

    private Prefs prefs;

    private String sdkAdUnitId;
    private String privacyUrl;
    private String termsUrl;

    private boolean consentShown;
    private boolean doNotSell;
    private boolean personalized;
    private boolean showDialog;

    private boolean sdkReady;
    private boolean initialized;
    private Activity pendingActivity;
    private Context appContext;

    /**
     * Created when the class loads, so the static helpers below can use instance directly without
     * calling getInstance.
     */
    private static AdConsentManager instance = new AdConsentManager();

    private AdConsentManager() {
    }

    public static AdConsentManager getInstance() {
        if (instance == null) {
            synchronized (AdConsentManager.class) {
                if (instance == null) {
                    instance = new AdConsentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: loadConfig supplies sdkAdUnitId for initSdk, and loadFlags must run before
     * initSdk because its failure path calls checkGdprStatus at once, which reads initialized and
     * writes to prefs.
     */
    public void init(Context context) {
        instance.appContext = context;

        instance.loadConfig(context);
        instance.loadFlags(context);
        instance.initSdk(context);
    }

    /**
     * With no config, or no nested URL object, the fields it would set stay null. A missing key
     * inside an object present yields the empty-string default instead.
     */
    private void loadConfig(final Context context) {
        JSONObject config = ConfigReader.read(context);
        if (config == null) {
            return;
        }

        sdkAdUnitId = config.optString(StringCipher.decode("").trim(), "");

        JSONObject urls = config.optJSONObject(StringCipher.decode(""));
        if (urls == null) {
            return;
        }
        privacyUrl = urls.optString(StringCipher.decode("").trim(), "");
        termsUrl = urls.optString(StringCipher.decode("").trim(), "");
    }

    /**
     * The completion callback is posted to the main looper so that the decision, the sdkReady flag
     * and any dialog all run on the UI thread. checkGdprStatus runs before sdkReady is set so that
     * showConsentDialog sees the final showDialog value.
     */
    private void initSdk(final Context context) {
        try {
            String adUnitId = sdkAdUnitId;
            SdkConfiguration config = new SdkConfiguration.Builder(adUnitId)
                    .build();

            MoPub.initializeSdk(context, config, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            instance.checkGdprStatus(context);
                            instance.sdkReady = true;
                            showConsentDialog(instance.pendingActivity);
                        }
                    });
                }
            });
        } catch (Throwable ex) {
            // If building the configuration or starting the SDK throws, the decision is made right
            // away from the locale. sdkReady stays false, so later dialogs rely on initialized
            // being true in onActivityResumed.
            instance.checkGdprStatus(context);
        }
    }

    /**
     * showDialog defaults to true, so the dialog is assumed needed until a decision says
     * otherwise. initialized is persisted, so the country check runs only until one launch
     * completes it.
     */
    private void loadFlags(Context context) {
        instance.prefs = Prefs.getInstance(context);
        instance.consentShown = instance.prefs.getBoolean(consentShownKey, false);
        instance.doNotSell = instance.prefs.getBoolean(doNotSellKey, false);
        instance.personalized = instance.prefs.getBoolean(personalizedKey, false);
        instance.showDialog = instance.prefs.getBoolean(showDialogKey, true);
        instance.initialized = instance.prefs.getBoolean(initializedKey, false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that is not an
     * Activity, such as the application context.
     */
    private static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(StringCipher.decode(""), uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Context context) {
        openUrl(context, instance.privacyUrl);
    }

    protected static void openSettingsPage(Context context) {
        openUrl(context, instance.termsUrl);
    }

    protected static void openTermsPage(Context context) {
        openUrl(context, privacyPolicyUrl);
    }

    protected static void openLicensePage(Context context) {
        openUrl(context, termsOfServiceUrl);
    }

    protected static void openContactPage(Context context) {
        openUrl(context, licenseUrl);
    }

    protected static void openContactUsPage(Context context) {
        openUrl(context, contactUrl);
    }

    protected static void openAboutPage(Context context) {
        openUrl(context, aboutUrl);
    }

    protected static void openFeedbackPage(Context context) {
        openUrl(context, helpUrl);
    }

    /**
     * Reports true until doNotSell is set. For example, after a non-GDPR outcome in
     * checkGdprStatus, doNotSell is true and this returns false.
     */
    public static boolean isConsentRequired() {
        return !instance.doNotSell;
    }

    protected static boolean isPersonalized() {
        return instance.personalized;
    }

    protected static boolean shouldShowDialog() {
        return instance.showDialog;
    }

    /**
     * consentShown is persisted, so once the dialog has been handled it is never shown again. If
     * the decision already exists (initialized), the dialog can show without waiting for the SDK.
     * Otherwise only the most recent resumed activity is kept for the SDK callback to use.
     */
    public static void onActivityResumed(Activity activity) {
        if (instance.consentShown) {
            return;
        }
        if (instance.initialized) {
            showConsentDialog(activity);
            return;
        }
        if (instance.sdkReady) {
            showConsentDialog(activity);
        } else {
            instance.pendingActivity = activity;
        }
    }

    /**
     * When no dialog is needed, consent is marked shown without any UI, so later resumes return
     * early. A null or finishing activity just drops the pending reference.
     */
    private static void showConsentDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (instance.showDialog) {
                new ConsentDialog(activity).show();
            } else {
                setConsentShown(true);
            }
        } else {
            instance.pendingActivity = null;
        }
    }

    /**
     * Also clears pendingActivity so that a stored activity is not held after the dialog is
     * handled.
     */
    protected static void setConsentShown(boolean value) {
        instance.pendingActivity = null;
        instance.consentShown = value;
        instance.prefs.putBoolean(consentShownKey, instance.consentShown);
    }

    /**
     * gdprApplies true shows the dialog. False sets doNotSell and personalized and hides it. Null,
     * meaning no answer or an exception, falls back to the locale. For example, a country code not
     * in the list is treated like false, while an empty country shows the dialog. initialized is
     * set first, so a second call from the callback or the failure path returns at once.
     */
    private void checkGdprStatus(final Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
        prefs.putBoolean(initializedKey, true);

        Boolean gdrpApplies = null;
        try {
            gdrpApplies = MoPub.getPersonalInformationManager().gdprApplies();
        } catch (Exception ex) {
            // Intentionally empty
        }

        if (Logger2.isEnabled()) {
            Logger2.info(StringCipher.decode(""), StringCipher.decode("") + gdrpApplies);
        }

        if (gdrpApplies != null) {
            if (gdrpApplies) {
                setShowDialog(true);
            } else {
                setDoNotSell(true);
                setPersonalized(true);
                setShowDialog(false);
            }
        } else {
            String countryCodeName = context.getResources().getConfiguration().locale.getCountry();
            if (Logger2.isEnabled()) {
                Logger2.info(StringCipher.decode(""), StringCipher.decode("") + countryCodeName);
            }
            if (!TextUtils.isEmpty(countryCodeName) && !gdprCountryCodes.contains(countryCodeName.toUpperCase())) {
                setDoNotSell(true);
                setPersonalized(true);
                setShowDialog(false);
            } else {
                setShowDialog(true);
            }
        }
    }

    private static void setShowDialog(boolean value) {
        instance.showDialog = value;
        instance.prefs.putBoolean(showDialogKey, value);
    }

    protected static void setDoNotSell(boolean value) {
        instance.doNotSell = value;
        instance.prefs.putBoolean(doNotSellKey, value);
        // Also pushes the new value to ConsentNotifier using the application context saved by
        // init.
        ConsentNotifier.update(instance.appContext, Boolean.valueOf(value));
    }

    protected static void setPersonalized(boolean value) {
        instance.personalized = value;
        instance.prefs.putBoolean(personalizedKey, value);
    }
}
