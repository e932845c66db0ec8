package appeng.core;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Stand-in for AE2's log, on its log4j logger. */
public final class AELog {
    private static final Logger LOGGER = LogManager.getLogger("AppliedEnergistics2");

    private AELog() {
    }

    public static void info(String format, Object... data) {
        LOGGER.info(String.format(format, data));
    }

    public static void debug(Throwable throwable) {
        // Logs every throwable, unlike AE2, which logs it only when debug logging is enabled.
        LOGGER.debug("", throwable);
    }
}
