/*
 * Stand-in for Meta's Audience Network SDK, which can't be had here: only the members that the
 * app calls.
 */
package com.facebook.ads;

public interface Ad {
}
