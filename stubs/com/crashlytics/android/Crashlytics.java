// Stand-in for the Crashlytics crash-reporting kit: no reporting service exists here.
package com.crashlytics.android;

/**
 * Empty here, unlike the real kit, which reports crashes.
 */
public class Crashlytics {
}
