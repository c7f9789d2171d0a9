// Stand-in for Google Play services' location request: the Play services app is not on this host;
// the app only declares a field of this type.
package com.google.android.gms.location;

public final class LocationRequest {
}
