/*
 * Decides whether the app may use location, and returns true only when LocationSettings reports
 * the feature on and both coarse and fine location permissions are granted. Below API 23 it checks
 * the grants with checkCallingOrSelfPermission. From API 23 it asks PermissionCompat instead. If
 * that method is missing at runtime (NoSuchMethodError), it probes by registering a no-power
 * location request against a service PendingIntent, and any exception then means denial.
 * isLocationEnabled separately reports whether the GPS or network provider is switched on.
 */
package unnamed;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import ie.imobile.extremepush.location.GeoLocationService;

/**
 * Helper class to handle checking of Location permissions.
 */
public abstract class LocationPermissions {

    /**
     * Tag passed to every log call in this class; it is public and mutable.
     */
    public static String logTag = "sr0";
    /**
     * Written only by the fallback probe. It holds the last PendingIntent registered for location
     * updates, made with request code 0 and FLAG_UPDATE_CURRENT so repeated probes reuse one
     * intent.
     */
    public static PendingIntent pendingIntent;

    /**
     * Safe to call on Android versions < 23 (will run < 23 check automatically)
     */
    public static boolean hasLocationPermission(Context context) {
        // Used only by the pre-API 23 branch below; from API 23 the grants are read again through
        // PermissionCompat.
        int accessCoarsePermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int accessFinePermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

        // PushConnector flag for enabling/disabling plugin functionality...
        if (!LocationSettings.isLocationEnabled(context)) {
            Logger.log(logTag, "Location functionality not enabled in PushConnector");
            return false;
        }

        // Android < 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // One missing permission is enough to fail; both must be granted.
            if (accessCoarsePermission != PackageManager.PERMISSION_GRANTED || accessFinePermission != PackageManager.PERMISSION_GRANTED) {
                Logger.log(logTag, "Android < 23: Location permissions not configured correctly");
                return false;
            }
            Logger.log(logTag, "Android < 23: Location permissions configured correctly");
            return true;
        }

        // A support library without PermissionCompat.checkSelfPermission shows up here as
        // NoSuchMethodError at runtime, which the catch below turns into the probe path.
        try {
            boolean coarseLocationGranted = (PermissionCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED);
            boolean fineLocationGranted = (PermissionCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED);

            if (coarseLocationGranted && fineLocationGranted) {
                Logger.log(logTag, "Android >= 23: Location permissions granted");
                return true;
            }
            Logger.log(logTag, "Android >= 23: Location permissions not granted");
            return false;
        } catch (NoSuchMethodError e) {
            try {
                // Support-v4 library < 23: test the permission by requesting location updates

                final LocationRequest mLocationRequest = LocationRequest.create();
                // PRIORITY_NO_POWER only delivers locations computed for other clients, so the
                // probe itself does not switch on location hardware.
                mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);
                mLocationRequest.setInterval(1L);

                Intent testIntent = new Intent(context, GeoLocationService.class);
                testIntent.setAction("location_permission_check");

                pendingIntent = PendingIntent.getService(context, 0,
                        testIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

                // Without a location permission this call throws SecurityException, which the
                // catch turns into false; reaching the next line means the permission is held.
                mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, pendingIntent);

                return true;
            } catch (Exception e2) {
                Logger.log(logTag, "Android >= 23: Support-v4 < 23 and location permissions manually revoked by user");
                return false;
            }
        }
    }

    /**
     * True when at least one of the GPS or network providers is enabled; no other provider is
     * consulted.
     */
    public static boolean isLocationEnabled(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
