/*
 * Holds permission name strings as compile-time constants inside the nested permission class, so
 * other code reads them as Manifest.permission.NAME instead of repeating the literal text.
 */
package com.talrovik.nanguai.tuiyou;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.talrovik.nanguai.tuiyou.permission.C2D_MESSAGE";

        public static final String MESSAGE = "com.talrovik.nanguai.tuiyou.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.talrovik.nanguai.tuiyou.permission.MIPUSH_RECEIVE";

        public static final String tuiyou = "getui.permission.GetuiService.com.talrovik.nanguai.tuiyou";
    }
}
