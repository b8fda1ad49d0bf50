/*
 * A single static helper doing pure string work, with no I/O.
 */
package com.talrovik.util;

/**
 * Image address clean-up before loading.
 */
public class ImageUtil {

    /**
     * Gives a loadable address: null becomes "", spaces and backslashes are dropped or turned into
     * slashes, and an address without scheme ("//host/a.png") gets http.
     */
    public static String setTrueImg(String url) {
        if (url == null) {
            return "";
        }
        // Only the ends are trimmed. Example: " \\img\\a.png " becomes "/img/a.png", and
        // "\\\\host\\a.png" becomes "//host/a.png", which then gets "http:" in front.
        String img = url.trim().replace('\\', '/');
        if (img.startsWith("//")) {
            img = "http:" + img;
        }
        return img;
    }
}
