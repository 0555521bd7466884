/*
 * Stand-in for the Facebook SDK / Audience Network (an ad service, not rebuilt here): only the
 * members this app calls, serving no ads.
 */
package com.facebook.ads;

public interface Ad {
}
