/* Stand-in for Google Places (PlacesClient): the app asks for one and calls nothing on it. */
package com.google.android.libraries.places.api.net;

public final class PlacesClient {
}
