/*
 * Helpers shared by the Robolectric tests. They wait on the main looper for work posted by
 * background threads, fetch one item from a view's long-press menu, and read an asset photo and a
 * saved copy as bytes so the two can be compared. The saved-copy lookup only works after the app
 * has written into its folder under Pictures.
 */
package com.mivorio.dev674155.app799718;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared test helpers. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds: background decodes post their results there. */
    static void idleUntil(final BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep allow roughly two seconds, and each round idles the
        // main looper so that results posted in the meantime are run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again because the loop also stops when its rounds run out.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    /** Builds the context menu a long-press on the view shows; returns its item of that group, or null. */
    static MenuItem contextItem(final View view, final int groupId) {
        final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // The view's context-menu listener fills the builder here, as a real long-press would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    static byte[] readAll(final InputStream in) throws IOException {
        // Closes the stream it is given, so callers hand over ownership.
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] photo(final String fileName) throws IOException {
        return readAll(RuntimeEnvironment.getApplication().getAssets().open("Gallery209791/gallery_2/" + fileName));
    }

    /** The file of that name in the one folder the app saves to under Pictures. */
    static File savedPicture(final String fileName) {
        final File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return new File(folders[0], fileName);
    }

    static byte[] bytes(final File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
