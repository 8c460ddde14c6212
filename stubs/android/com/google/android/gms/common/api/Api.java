// Stand-in for com.google.android.gms.common.api.Api of Google Play services (play-services-base;
// play-services-basement 16.0.1 does not carry it): names a service a GoogleApiClient is built for.
// The only one here is LocationServices.API, which is answered on the device itself.
package com.google.android.gms.common.api;

public final class Api {
}
