/*
 * Declares an empty final class that has no fields or methods.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.download;

public final class DownloadPlaceholderA {
}
