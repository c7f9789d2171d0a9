// Stand-in for Google Play services' API token: the Play services app is not on this host, so an
// Api only stands for the service that GoogleApiClient is asked to use.
package com.google.android.gms.common.api;

public final class Api {
}
