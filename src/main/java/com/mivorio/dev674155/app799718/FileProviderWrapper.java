/*
 * Subclasses the support FileProvider unchanged, giving it its own class name.
 */
package com.mivorio.dev674155.app799718;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
