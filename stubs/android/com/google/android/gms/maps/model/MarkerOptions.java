/* Stand-in for Google Maps (MarkerOptions): the stand-in map draws no markers. */
package com.google.android.gms.maps.model;

public class MarkerOptions {
}
