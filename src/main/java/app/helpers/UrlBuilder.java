/*
 * Builds endpoint URLs and HTTP request headers for the server environment held in a static field.
 * Fixed builders join the environment's connect-server or API base URL with a path, and ids are
 * formatted with Locale.US so numbers keep ASCII digits. Dynamic builders add optional query
 * parameters one at a time and track whether an ampersand is needed. setEnvironment swaps the
 * environment and mirrors it to EnvironmentStore, and every later call reads the new base URLs.
 * Header builders combine User-Agent, bearer or basic authorization, a development-only header and
 * site ids into a new map on each call.
 */
package app.helpers;

import android.net.Uri;

import com.weldaza.fma.feature.authentication.domain.IdentityUserId;
import com.mindbodyonline.data.services.MBAuthWrapper;
import com.mindbodyonline.domain.Token;
import com.mindbodyonline.domain.TokenModel;

import search.SearchSession;

import app.support.StringUtils;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;

import app.helpers.AppEnvironment;
import di.ServiceLocator;
import environment.EnvironmentStore;
import tokens.AccessToken;
import useragent.UserAgentProvider;

public class UrlBuilder {
    /**
     * Starts as PRODUCTION and changes only through setEnvironment, which ignores null.
     */
    private static ServerEnvironment environment = ServerEnvironment.PRODUCTION;
    /**
     * Resolved lazily from the service locator when getAuthWrapper first reads it.
     */
    private static final Lazy<MBAuthWrapper> authWrapper = ServiceLocator.inject(MBAuthWrapper.class);
    
    // Fixed endpoint builders
    public static String getVerifyUserUrl(long userId) {
        // Paths are appended with no separator, so the base URL must end in a slash; for user 42
        // this gives the base followed by rest/user/42/verify.
        return String.format(Locale.US, "%srest/user/%d/verify", environment.connectServerUrl, userId);
    }
    
    public static String getReviewDetailUrl(long reviewId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/reviews/%d", reviewId);
    }
    
    public static String getReviewsPageUrl(int masterLocationId, int pageIndex, int count) {
        // Query values are not URL-encoded; location 5, page 0 and count 20 give
        // ?masterlocationid=5&pageindex=0&count=20.
        return String.format(Locale.US, environment.connectServerUrl + "rest/reviews?masterlocationid=%d&pageindex=%d&count=%d", masterLocationId, pageIndex, count);
    }
    
    public static String getReviewUrl(long reviewId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/reviews/%d", reviewId);
    }
    
    public static String getUpvoteReviewUrl(long reviewId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/reviews/%d/upvote", reviewId);
    }
    
    public static String getDownvoteReviewUrl(long reviewId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/reviews/%d/downvote", reviewId);
    }
    
    public static String getReviewStatusUrl(long reviewId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/reviews/%d/status", reviewId);
    }
    
    public static String getAllReviewsUrl() {
        // No ids are needed here, so plain concatenation is enough.
        return environment.connectServerUrl + "rest/reviews";
    }
    
    public static String getUserReviewsUrl(String clientId) {
        // The client id is inserted as text with %s and is not URL-encoded.
        return String.format(Locale.US, environment.connectServerUrl + "rest/user/%s/reviews", clientId);
    }
    
    public static String getUserWaitlistUrl(String clientId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/user/%s/waitlist", clientId);
    }
    
    public static String getActiveServiceCategoriesUrl() {
        return environment.connectServerUrl + "rest/servicecategory/fetchactive";
    }
    
    public static String getUserSitesUrl() {
        return String.format(Locale.US, "%srest/user/sites", environment.connectServerUrl);
    }
    
    public static String getLiabilityReleaseSettingsUrl() {
        // Uses the API base URL rather than the connect-server URL.
        return environment.apiUrl + "Settings/LiabilityRelease";
    }
    
    public static String getUserVisitUrl(String clientId, long visitId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/user/%s/visits/%d", clientId, visitId);
    }
    
    public static String getWaitlistEntryUrl(String clientId, long waitlistEntryId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/user/%s/waitlist/%d", clientId, waitlistEntryId);
    }
    
    public static String getBillingInfoByIdUrl(String clientId, long locationId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/user/%s/billinginfo/%d", clientId, locationId);
    }
    
    public static String getVisitCancellableUrl(String clientId, long visitId) {
        return String.format(Locale.US, environment.connectServerUrl + "rest/user/%s/isvisitcancellable/%d", clientId, visitId);
    }
    
    
    // Dynamic String builders
    public static String getClassesUrl(String locationId, Integer classCount, Integer webViewClasses, int[] programIds, 
                                      Integer classScheduleId, ZonedDateTime startDate, ZonedDateTime endDate, 
                                      IdentityUserId userId, Boolean includeRelatedPrograms) {
        // Each optional parameter is appended only when it is set. The ampersand flag puts '&'
        // before every parameter except the first, so with nothing set the URL ends at
        // rest/class?.
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.US, "%srest/class?", environment.connectServerUrl));
        
        boolean ampersand = false;
        // A null, empty or "0" location id counts as absent.
        if (!StringUtils.isNullOrEmpty(locationId) && !"0".equals(locationId)) {
            sb.append(String.format(Locale.US, "locationId=%s", locationId));
            ampersand = true;
        }
        
        if (userId != null) {
            String clientId = userId.getValue();
            // Once a userId is given, its value must not be null; an empty or "0" value is
            // skipped, as with the location.
            if (!clientId.isEmpty() && !clientId.equals("0")) {
                if (ampersand) {
                    sb.append("&");
                }
                sb.append("userid=");
                sb.append(clientId);
                ampersand = true;
            }
        }
        
        if (classCount != null && classCount > 0) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append(String.format(Locale.US, "count=%d", classCount));
            ampersand = true;
        }
        
        // Each program id becomes its own repeated parameter, e.g. {3, 7} gives
        // ProgramIds=3&ProgramIds=7.
        if (programIds != null && programIds.length > 0) {
            for(int programId : programIds) {
                if (ampersand) {
                    sb.append("&");
                }
                sb.append(String.format(Locale.US, "ProgramIds=%d", programId));
                ampersand = true;
            }
        }
        
        if (classScheduleId != null) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append(String.format(Locale.US, "Id=%d", classScheduleId));
            ampersand = true;
        }
        
        if (startDate != null) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append("startRange=");
            // The date is truncated to whole seconds and printed as a local date-time with no zone
            // or offset, so a time of 09:15:30.5 prints as 09:15:30 in its own zone.
            sb.append(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(startDate.truncatedTo(ChronoUnit.SECONDS)));
            ampersand = true;
        }
        
        if (endDate != null) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append("endRange=");
            sb.append(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(endDate.truncatedTo(ChronoUnit.SECONDS)));
            ampersand = true;
        }
        
        // This is the last parameter, so the flag is not set afterwards; the value prints as true
        // or false.
        if (includeRelatedPrograms != null) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append("includeRelatedPrograms=");
            sb.append(includeRelatedPrograms.booleanValue());
        }
        
        return sb.toString();
    }
    
    /**
     * Uses the same ampersand scheme as getClassesUrl, but the location is added only when
     * positive, and any non-null clientId is added, even an empty one.
     */
    public static String getEnrollmentsUrl(int locationId, Integer count, int[] programIds, Integer[] productIds, 
                                          Integer enrollmentId, ZonedDateTime startDate, ZonedDateTime endDate, 
                                          String clientId) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.US, "%srest/enrollment?", environment.connectServerUrl));
        
        boolean ampersand = false;
        if (locationId > 0) {
            sb.append(String.format(Locale.US, "locationId=%d", locationId));
            ampersand = true;
        }
        if (clientId != null) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append(String.format(Locale.US, "userid=%s", clientId));
            ampersand = true;
        }
        if (count != null && count > 0) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append(String.format(Locale.US, "count=%d", count));
            ampersand = true;
        }
        if (programIds != null && programIds.length > 0) {
            for (int p : programIds) {
                if (ampersand) {
                    sb.append("&");
                }
                sb.append("ProgramIds=");
                sb.append(p);
                ampersand = true;
            }
        }
        if (productIds != null && productIds.length > 0) {
            // Product ids are boxed Integers unboxed by the loop, so a null element throws
            // NullPointerException.
            for (int p : productIds) {
                if (ampersand) {
                    sb.append("&");
                }
                sb.append("ProductIds=");
                sb.append(p);
                ampersand = true;
            }
        }
        if (enrollmentId != null) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append("Id=");
            sb.append(enrollmentId);
            ampersand = true;
        }
        if (startDate != null) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append("startRange=");
            sb.append(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(startDate.truncatedTo(ChronoUnit.SECONDS)));
            ampersand = true;
        }
        if (endDate != null) {
            if (ampersand) {
                sb.append("&");
            }
            sb.append("endRange=");
            sb.append(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(endDate.truncatedTo(ChronoUnit.SECONDS)));
        }
        
        return sb.toString();
    }
    
    public static String getPaymentStatusUrl(int classId, String clientId) {
        // clientId must not be null; an empty or "0" id leaves out the query. Class 12 with client
        // abc gives rest/class/12/PaymentStatus/?userid=abc, with the slash kept before the query.
        String search = "";
        if (!clientId.isEmpty() && !clientId.equals("0")) {
            search = "?userid=" + clientId;
        }
        return String.format(Locale.US, "%srest/class/%d/PaymentStatus/%s", environment.connectServerUrl, classId, search);
    }
    
    public static String getAppointmentUrl(long appointmentId, String clientId) {
        // Without a client id, the userId query is left off.
        if(clientId != null) {
            return String.format(Locale.US,
                    environment.connectServerUrl + "rest/appointment/%d?userId=%s", appointmentId, clientId);
        } else {
            return String.format(Locale.US,
                    environment.connectServerUrl + "rest/appointment/%d", appointmentId);
        }
    }

    public static String getCancelAppointmentUrl(String clientId, long reservationBookingId) {
        return String.format(Locale.US, "%srest/user/%s/CancelAppointmentVisit/%d/",
                environment.connectServerUrl, clientId, reservationBookingId);
    }

    public static String getLocationsUrl() {
        return String.format(Locale.US, "%srest/Location/",
                environment.connectServerUrl);
    }
    
    public static String getVisitsUrl(String userId) {
        return String.format(Locale.US,
                environment.connectServerUrl + "rest/user/%s/visits?checkVerified=true", userId);
    }

    public static String getAppointmentsUrl(String userId, int locationId){
        // The search id is added only while a search is active and the id is not -1. userId then
        // follows with '&'; otherwise it opens the query with '?'.
        int searchId = SearchSession.getSearchId();
        String url = String.format(Locale.US, environment.apiUrl + "Consumer/Schedules/Location/%d/Appointments", locationId);
        if(SearchSession.isSearchActive() && searchId != -1){
            url += "?searchId=" + searchId;
            if(userId != null) {
                url += "&userId=" + userId;
            }
        } else if(userId != null) {
            url += "?userId=" + userId;
        }
        return url;
    }

    /******** Set Environment **********/
    public static void setEnvironment(ServerEnvironment newEnvironment) {
        // Null is ignored, leaving both the current environment and the store unchanged.
        if(newEnvironment != null) {
            environment = newEnvironment;
            syncEnvironment();
        }
    }
    public static void syncEnvironment(){
        try {
            // Matches by toString name and stores the first AppEnvironment that equals the server
            // environment's name. With no match the store keeps its old value, and any exception
            // is discarded.
            for(final AppEnvironment appEnv : AppEnvironment.values()){
                if(environment.toString().equals(appEnv.toString())){
                    EnvironmentStore.setEnvironment(appEnv);
                    break;
                }
            }
        }
        catch (Exception e){}
    }

    public static String buildGenderOptionsUrl(Map<String, Object> params){
        // Uri.Builder appends the path segments and encodes each query key and value. Values go
        // through String.valueOf, so a null value becomes the text "null".
        final Uri.Builder builder = Uri.parse(environment.apiUrl)
                .buildUpon()
                .appendPath("Settings")
                .appendPath("Clients")
                .appendPath("GenderOptions");

        for (String paramName : params.keySet()) {
            String key = paramName;
            String value = String.valueOf(params.get(key));
            builder.appendQueryParameter(key, value);
        }
        return builder.build().toString();
    }

    public static ServerEnvironment getEnvironment() {
        return environment;
    }


    public static String getCountriesUrl() {
        return String.format(Locale.US, "%srest/worldregions/country",
                environment.connectServerUrl);
    }
    public static String getProvincesUrl(int countryId) {
        return String.format(Locale.US, "%srest/worldregions/country/%d/province",
                environment.connectServerUrl, countryId);
    }

    public static String getClientKey() {
        return environment.authScope;
    }

    public static String getTokenEndpointUrl() {
        return environment.authUrl + "connect/token";
    }

    public static String getBillingInfoUrl(String userId) {
        return String.format(Locale.US,
                environment.connectServerUrl + "rest/user/%s/billinginfo", userId);
    }

    public static String getUserAgent() {
        return UserAgentProvider.INSTANCE.getUserAgent();
    }

    public static String getLiabilityReleaseUrl(String consumerId) {
        if (consumerId != null) {
            return String.format(Locale.US, "%sDocuments/LiabilityRelease?consumerId=%s",
                    environment.apiUrl,
                    consumerId);
        } else {
            return environment.apiUrl + "Documents/LiabilityRelease";
        }
    }

    // Token request and headers

    public static TokenModel createTokenRequest() {
        // The grant type is "password" and the scope comes from the current environment.
        return new TokenModel("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", environment.authScope, "password");
    }

    public static void addDevelopmentHeader(Map<String, String> headers) {
        // The extra header is added only when the environment is DEVELOPMENT.
        if(getEnvironment().equals(ServerEnvironment.DEVELOPMENT)) {
            headers.put("connect-string", "Y29ubmVjdA==");
        }
    }

    public static HashMap<String, String> createBaseHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Every map built on this one starts with the User-Agent from UserAgentProvider.
        headers.put("User-Agent", getUserAgent());
        return headers;
    }

    public static HashMap<String, String> getBasicAuthHeaders() {
        HashMap<String, String> headers = createBaseHeaders();
        // The credential comes from the environment's basicAuthHeader field, prefixed with "Basic
        // ".
        headers.put("Authorization", "Basic " + getEnvironment().basicAuthHeader);
        headers.put("User-Agent", getUserAgent());
        addDevelopmentHeader(headers);
        return headers;
    }

    public static HashMap<String, String> getBearerHeaders(Token token) {
        HashMap<String, String> headers = createBaseHeaders();
        headers.put("Authorization", "Bearer " + token.getAccessToken());
        addDevelopmentHeader(headers);
        return headers;
    }

    public static HashMap<String, String> getSiteHeaders(String siteId) {
        // Uses the signed-in user's token rather than a passed-in one; with no token, the map
        // holds only SiteId.
        HashMap<String, String> headers = createCurrentUserHeaders();
        headers.put("SiteId", siteId);
        return headers;
    }

    public static HashMap<String, String> getSiteHeadersById(int siteId) {
        // The numeric site id is sent as its decimal string.
        return getSiteHeaders(String.valueOf(siteId));
    }

    public static HashMap<String, String> getBearerSiteHeaders(Token token, String siteId) {
        // Unlike getSiteHeaders, this uses the given token and also carries User-Agent.
        HashMap<String, String> headers = getBearerHeaders(token);
        headers.put("SiteId", siteId);
        return headers;
    }

    /**
     * Gets the authenticated headers for the current signed in user, or empty headers if there is no token.
     */
    public static HashMap<String, String> createCurrentUserHeaders() {
        // This map starts empty, so unlike createBaseHeaders it has no User-Agent, and the
        // development header is added only together with a token.
        HashMap<String, String> headers = new HashMap<String, String>();
        AccessToken accessToken = getAuthWrapper().getCurrentToken();
        if (accessToken != null) {
            headers.put("Authorization", "Bearer " + accessToken.getAccessToken());
            addDevelopmentHeader(headers);
        }
        return headers;
    }

    public static HashMap<String, String> getCurrentUserSiteHeaders(String siteId) {
        HashMap<String, String> headers = createCurrentUserHeaders();
        headers.put("SiteId", siteId);
        return headers;
    }

    private static MBAuthWrapper getAuthWrapper() {
        // The first call resolves the injected wrapper; later calls reuse the same instance.
        return authWrapper.getValue();
    }
}
