package com.fenrinix.common.constants;

/**
 * Each value includes its leading dot, so it is appended straight to a base name, e.g. "fenrinix_1" +
 * VID_EXT.
 */
public class Extension {
    public static final String VID_EXT = ".mp4";
    public static final String PDF_EXT = ".pdf";
    public static final String NOMEDIA = ".nomedia";
    public static final String AUD_EXT = ".m4a";
    public static final String JPEG = ".jpeg";
}
