/*
 * Callback for photo taps; the int is the photo's position.
 */
package com.mivorio.dev674155.app799718;

/** Told when a photo of the index is tapped. */
public interface PhotoListener {

    void openPhoto(int index);
}
