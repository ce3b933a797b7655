/*
 * Holds three custom permission names as string constants, so code can refer to them by field
 * instead of repeating the literal strings.
 */
package com.pingan.daijia4driver;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pingan.daijia4driver.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.pingan.daijia4driver.permission.MIPUSH_RECEIVE";
        public static final String daijia4driver = "getui.permission.GetuiService.com.pingan.daijia4driver";
    }
}
