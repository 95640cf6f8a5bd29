/*
 * Declares an empty class; it holds no state and defines no behavior.
 */
package com.fenrinix.app.utils;

public class GooglePhotoImporter {
}
