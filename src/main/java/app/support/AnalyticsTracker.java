/*
 * A process-wide tracker that starts several analytics SDKs on first use and routes app events and
 * user properties to them. getInstance builds it on the Application instance. The constructor
 * starts the CountryValidator tracker with the Flurry key, then Pendo, then Firebase Analytics and
 * Crashlytics, so the Firebase fields are set only once construction finishes. trackEvent and
 * trackEventWithParams merge a fresh set of common parameters with the caller's and send the
 * result through CountryValidator.logEvent. setUserProperties adds common properties, switches the
 * Pendo visitor and copies each property to Crashlytics as a custom key. New Relic is driven
 * through static methods that do not need the instance.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.weldaza.fma.Application;
import com.weldaza.fma.core.domain.SubscriberClientId;
import com.weldaza.namastefitness.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mindbodyonline.data.services.MBAuthWrapper;
import com.newrelic.agent.android.FeatureFlag;
import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;

import app.api.model.Contact;
import app.api.model.Gym;
import session.ClientSession;
import app.domain.JsonMapper;
import app.pair.CredentialsManager;
import app.pair.LabelPair;
import config.TrackerKeys;
import identity.UserIdentityInfo;
import owner.ApiFactory;
import app.profile.ConnectUserProfile;

import app.logging.Logger;

import json.JsonParser;

import tracking.CountryValidator;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pendo.io.Pendo;

import di.ServiceLocator;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AnalyticsTracker {
    // Created on the first getInstance call and reused for the rest of the process.
    private static AnalyticsTracker instance;

    private final Application application;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseCrashlytics crashlytics;
    // Becomes true only after startTrackers has returned inside the constructor.
    public boolean initialized = false;

    // These resolve through ServiceLocator the first time getValue is called, not when the tracker
    // is built.
    private final Lazy<MBAuthWrapper> mbAuthWrapperLazy = ServiceLocator.inject(MBAuthWrapper.class);
    private final Lazy<JsonMapper> userLazy = ServiceLocator.inject(JsonMapper.class);
    private final Lazy<ApiFactory> ownerIdLazy = ServiceLocator.inject(ApiFactory.class);
    private final Lazy<InstanceIdProvider> instanceIdLazy = ServiceLocator.inject(InstanceIdProvider.class);
    private final Lazy<ClientSession> clientSessionLazy = ServiceLocator.inject(ClientSession.class);

    @NonNull
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker(Application.getInstance());
        }
        return instance;
    }

    private AnalyticsTracker(@NonNull Application application) {
        this.application = application;
        startTrackers(application);
        initialized = true;
    }

    // Mutates the given map. SiteID is added only when non-zero, and the studio and location
    // entries only when there is a current account with a non-empty studio name. OwnerID and
    // Package Name are always added.
    private void addCommonProperties(Map<String, Object> properties) {
        properties.put("OwnerID", ownerIdLazy.getValue().invoke(Unit.INSTANCE));

        CredentialsManager credentialsManager = CredentialsManager.getInstance(application);
        Gym gym = application.getCurrentAccount();
        if (credentialsManager.getSiteId() != 0) {
            properties.put("SiteID", credentialsManager.getSiteId());
        }
        if (gym != null && !TextUtils.isEmpty(gym.getStudio())) {
            if (!TextUtils.isEmpty(gym.getStudio())) {
                properties.put("Studio Name", gym.getStudio());
            }
            properties.put("", gym.getId());
            properties.put("LocationID", gym.getLocationIdInteger());
        }
        properties.put("Package Name", "com.weldaza.namastefitness");
    }

    // Builds a new HashMap on every call, so callers may add to it freely. SiteID and LocationID
    // come from the site contact pair when site info exists. ClientID falls back to "Anonymous"
    // when no subscriber client id is stored.
    private synchronized Map<String, String> commonEventParams() {
        CredentialsManager credentialsManager = CredentialsManager.getInstance(application);

        Contact contact = null;
        if (credentialsManager.getSiteInfo() != null) {
            contact = credentialsManager.getSiteInfo().getContact();
        }
        Map<String, String> params = new HashMap<>();
        params.put("Package", "com.weldaza.namastefitness");
        params.put("AppName", application.getString(R.string.app_name));
        if (contact != null) {
            params.put("SiteID", contact.getFirst());
            params.put("LocationID", contact.getSecond());
        }
        SubscriberClientId clientId = credentialsManager.getSubscriberClientId();
        if (clientId != null) {
            params.put("ClientID", clientId.getValue());
        } else {
            params.put("ClientID", "Anonymous");
        }
        final ConnectUserProfile user = clientSessionLazy.getValue().getUserProfile();
        if (user != null) {
            // Hands the profile's country to CountryValidator.validate; the result does not feed
            // into the returned params.
            CountryValidator.validate(user.getAddress().getCountry());
        }
        return params;
    }

    // Passed as the tracker's launch callback in startFlurry.
    private void trackApplicationLaunched() {
        trackEvent("ApplicationLaunched");
    }

    public static void setInteractionName(String interactionName) {
        NewRelic.setInteractionName(interactionName);
    }

    public static void setBusinessSubscriberId(String businessSubscriberId) {
        // The id is wrapped in brackets: "abc" is stored as "[abc]".
        NewRelic.setAttribute("businessSubscriberId", "[" + businessSubscriberId + "]");
    }

    // Replaces the current Pendo visitor with one built from the owner id, the account label and
    // the identity user. The fallbacks are "unknown" for the account and "anonymous" for the user.
    // The device model entry joins manufacturer, model and SDK level with underscores.
    private void updatePendoVisitor() {
        Map<String, Object> visitorMetaData = new HashMap<>();
        visitorMetaData.put("mbobma_owner_id", ownerIdLazy.getValue().invoke(Unit.INSTANCE));

        Map<String, Object> accountMetaData = new HashMap<>();
        accountMetaData.put("user_type", "Consumer visitor");
        accountMetaData.put("mbobma_app_storeversion", "5.4.1");
        accountMetaData.put("mbobma_app_internalversion", 540100);
        accountMetaData.put("mbobma_app_identifier", "com.weldaza.namastefitness");
        accountMetaData.put("mbobma_mobile_device_model", Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT);

        LabelPair labelPair = CredentialsManager.getInstance(application).getAccountLabel();
        String accountId = "unknown";
        if (labelPair != null) {
            accountId = labelPair.getFirst();
        }

        String userId = "anonymous";
        UserIdentityInfo user = userLazy.getValue().invoke(Unit.INSTANCE);
        if (user != null) {
            userId = user.getUserId().getValue();
        }

        Pendo.switchVisitor(userId, accountId, accountMetaData, visitorMetaData);
        Logger.debug("Pendo userId=%s, accountId=%s", userId, accountId);
        for (Map.Entry<String, Object> entry : accountMetaData.entrySet()) {
            Logger.debug("", entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Object> entry : visitorMetaData.entrySet()) {
            Logger.debug("", entry.getKey(), entry.getValue());
        }
    }

    // Assigns firebaseAnalytics and crashlytics before calling setInstanceIds and
    // logCrashlyticsKeys, both of which use them. The initial properties mark the user as
    // anonymous.
    private void initAnalytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        crashlytics = FirebaseCrashlytics.getInstance();
        setInstanceIds();

        final Map<String, Object> props = new HashMap<>();
        props.put("Is anonymous", true);
        addCommonProperties(props);
        logCrashlyticsKeys(props);
    }

    // The builder turns off real-time events and device-name reporting. Its launch callback logs
    // an ApplicationLaunched event through the normal event path.
    private void startFlurry() {
        CountryValidator.configure("");

        String key = TrackerKeys.FLURRY_KEY;
        Logger.debug("Starting Flurry Tracker");
        new CountryValidator.Builder()
                .withRealTimeEvents(false)
                .withDeviceNameReporting(false)
                .withLaunchCallback(this::trackApplicationLaunched)
                .build(application, key);
    }

    // Static, so it can run without building the tracker. It enables network request and network
    // error reporting before starting, then tags the session with the owner id.
    public static void startNewRelic(Context context, int ownerId) {
        String mobileAppToken = context.getString(R.string.newrelic_application_token);
        NewRelic.enableFeature(FeatureFlag.NetworkErrorRequests);
        NewRelic.enableFeature(FeatureFlag.NetworkRequests);

        NewRelic.withApplicationToken(
            mobileAppToken
        ).withLogLevel(
            1
        ).start(context);
        NewRelic.setAttribute("ownerId", ownerId);
    }

    private void startPendo() {
        String key = application.getString(R.string.pendo_key);
        Logger.debug("Starting Pendo Tracker");
        Pendo.initSDK(application, key, null);
    }

    // Firebase setup runs last. Until it returns, crashlytics and firebaseAnalytics are still
    // null.
    private void startTrackers(Context context) {
        Logger.debug("Starting Trackers");

        startFlurry();
        startPendo();
        initAnalytics(context);
    }

    // A JSONException stops the loop quietly and returns whatever keys were already added. With
    // org.json, a null value removes the key instead of storing it.
    private static JSONObject toJson(Map<String, ?> values) {
        JSONObject json = new JSONObject();
        try {
            for (String key : values.keySet()) {
                json.put(key, values.get(key));
            }
        } catch (JSONException ignore) {
        }
        return json;
    }

    private void sendEvent(String eventName, Map<String, String> params) {
        CountryValidator.logEvent(eventName, params);
    }

    // Null values become empty strings, because Crashlytics custom keys are always set here as
    // strings.
    void logCrashlyticsKeys(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String value = "";
            if (entry.getValue() != null) {
                value = entry.getValue().toString();
            }
            crashlytics.setCustomKey(entry.getKey(), value);
        }
    }

    public synchronized void setUserId(long userId) {
        NewRelic.setUserId(String.valueOf(userId));
    }

    @SuppressWarnings("MissingPermission")
    void setInstanceIds() {
        final String instanceId = instanceIdLazy.getValue().getInstanceId();
        firebaseAnalytics.setUserId(instanceId);
        crashlytics.setUserId(instanceId);
    }

    // A null map is replaced by an empty one. Otherwise the caller's map itself gets the common
    // properties added to it.
    public void setUserProperties(Map<String, Object> params) {
        if (params == null) {
            params = new ArrayMap<>();
        }

        addCommonProperties(params);
        Logger.debug("SetUserProperties: %1$s", JsonParser.toJsonString(toJson(params)));
        updatePendoVisitor();
        logCrashlyticsKeys(params);
    }

    // Reads alternating key and value arguments; keys go through String.valueOf, so a null key
    // becomes "null". For ("a", 1, "b"), the map is {a=1}, and the unpaired trailing "b" is
    // dropped.
    public void setUserPropertiesPairs(Object... paramPairs) {
        Map<String, Object> params = new HashMap<>();
        if (paramPairs != null) {
            int len = paramPairs.length;
            for (int i=0; i<len-1; i+=2) {
                int vi = i+1;
                if (vi < paramPairs.length) {
                    params.put(String.valueOf(paramPairs[i]), paramPairs[vi]);
                }
            }
        }
        setUserProperties(params);
    }

    public synchronized void trackEvent(String eventName) {
        trackEventWithParams(eventName, null);
    }

    // Caller params are applied after the common ones, so a caller key such as "ClientID"
    // overrides the common value.
    public synchronized void trackEventWithParams(String eventName, Map<String, String> params) {
        Map<String, String> eventParams = commonEventParams();

        if (params != null) {
            eventParams.putAll(params);
        }

        Logger.debug("TrackEvent (%1$s): %2$s", eventName, JsonParser.toJsonString(eventParams));
        sendEvent(eventName, eventParams);
    }

    /** The event under the name the booking screens log it by. */
    public void logEvent(String eventName, Map<String, String> params) {
        trackEventWithParams(eventName, params);
    }

    // Resets only the New Relic user and the Pendo visitor; the Firebase and Crashlytics user ids
    // are left unchanged.
    public synchronized void clearUser() {
        NewRelic.setUserId("Anonymous");
        Pendo.clearVisitor();
    }
}
