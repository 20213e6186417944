// Stand-in for the TopOn (AnyThink) ads SDK: the error a failed load or play reports.
package com.anythink.core.api;

/** Stand-in for TopOn's AdError; the app reads nothing of it. */
public class AdError {
}
