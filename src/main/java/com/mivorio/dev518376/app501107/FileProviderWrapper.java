/*
 * Inherits all behaviour of the support library's FileProvider without changes.
 */
package com.mivorio.dev518376.app501107;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper
        extends FileProvider {
}
