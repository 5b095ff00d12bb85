// Stand-in for Google Analytics for Android (not served by a public registry): a tracker for one
// tracking id, which sends nothing.
package com.google.analytics.tracking.android;

public final class Tracker {

    Tracker() {
    }
}
