/*
 * Serves files as content URIs with the behaviour of androidx FileProvider, adding nothing of its
 * own.
 */
package com.obbevel.scanner.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
