/*
 * Stand-in for Tencent speech recognition's logger helper: writes the message to the given slf4j
 * logger.
 */
package com.tencent.aai.log;

import org.slf4j.Logger;

public class AAILogger {
    public static void info(Logger logger, String format, Object... arguments) {
        logger.info(format, arguments);
    }
}
