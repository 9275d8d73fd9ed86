/*
 * Registers geofences for the user's locations when it receives the GEOFENCE_REGISTER broadcast.
 * With location permission granted, and for a user who is not suspended and has credentials, it
 * uses the locations cached in CredentialsManager or, when none are cached, fetches them, stores
 * the result and then registers. Registration is skipped when geofencing is disabled; otherwise it
 * is posted to EngageGeoFence, which adds the locations. The request field holds the in-flight
 * fetch so that a new fetch cancels the previous one.
 */
package com.weldaza.fma.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lorrenor.soap.GetLocationsRequest;

import com.android.volley.VolleyError;
import com.weldaza.fma.model.GetLocationsResponse;
import com.weldaza.fma.model.Location;

import app.support.GeofencePermissions;

import app.pair.CredentialsManager;

import app.geofence.EngageGeoFence;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRegistrationReceiver extends BroadcastReceiver {
    /**
     * Non-null only while a locations fetch is in flight; both callbacks reset it.
     */
    private GetLocationsRequest request;

    private void onRegisterError(final VolleyError error) {
        // The cached locations stay as they were and no geofences are registered.
        request = null;
    }

    private void onLocationsLoaded(final CredentialsManager credentialsManager, final Context context, final GetLocationsResponse response) {
        request = null;

        // A null location list from the response becomes an empty list, so an empty list is cached
        // and the next broadcast fetches again.
        ArrayList<Location> locations = new ArrayList<>();
        if (response.getLocations() != null) {
            locations.addAll(response.getLocations());
        }

        // Caching before registering means later broadcasts can skip the fetch.
        credentialsManager.setLocations(locations);
        registerGeofences(context, locations);
    }

    private static void registerLocations(final EngageGeoFence engageGeoFence, final List locations) {
        engageGeoFence.addLocations(locations);
    }


    /**
     * Fetches the locations available for the location
     *
     * @param context            the context
     * @param credentialsManager the credentials manager object
     */
    public void fetchLocations(final Context context, final CredentialsManager credentialsManager) {
        // Only one fetch stays active; the older request is cancelled.
        if (null != request) {
            request.cancel();
        }

        request = new GetLocationsRequest(
                error -> onRegisterError(error),
                response -> onLocationsLoaded(credentialsManager, context, response));
        request.send();
    }

    /**
     * Register Geofences with Location services
     */
    public void registerGeofences(final Context context, final List<Location> locations) {
        // The disabled check runs on every call, both for cached locations and after a fetch.
        if (!CredentialsManager.getInstance(context).isGeofencingEnabled()) {
            return;
        }

        final EngageGeoFence engageGeoFence = EngageGeoFence.from(context);
        // The locations are added inside the runnable handed to EngageGeoFence.post, not on the
        // calling thread.
        engageGeoFence.post(() -> registerLocations(engageGeoFence, locations));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("com.weldaza.namastefitness.GEOFENCE_REGISTER".equals(intent.getAction())) {
            Logger.withTag("GeoFence").info("Received Registration intent! %s", intent);

            if (context != null && GeofencePermissions.INSTANCE.hasLocationPermissions(context)) {
                Logger.withTag("GeoFence").info("Permissions are granted for Location!");

                final CredentialsManager credentialsManager = CredentialsManager.getInstance(context.getApplicationContext());
                // Returns without fetching or registering for a suspended user or one without
                // credentials.
                if (credentialsManager.isSuspended() || credentialsManager.getCredentials() == null) {
                    return;
                }

                final List<Location> locations = credentialsManager.getLocations();
                // A null or empty cache triggers a fetch; registration then happens in the fetch's
                // success callback.
                if (locations == null || locations.size() == 0) {
                    fetchLocations(context, credentialsManager);
                } else {
                    registerGeofences(context, locations);
                }
            }
        }
    }
}
