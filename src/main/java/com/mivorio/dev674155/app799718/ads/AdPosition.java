/*
 * One position, UP, which AdBanner's two-argument load uses by default.
 */
package com.mivorio.dev674155.app799718.ads;

/** Where a banner sits on the screen. */
public enum AdPosition {
    UP
}
