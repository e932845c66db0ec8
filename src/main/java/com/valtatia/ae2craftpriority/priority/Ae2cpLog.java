package com.valtatia.ae2craftpriority.priority;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lightweight logging facade for the AE2CraftPriority runtime.
 *
 * <p>Messages go to an installed {@link Delegate}. If none is installed, or the
 * delegate throws, they fall back to {@code java.util.logging}, and that in turn
 * falls back to {@code stderr}, so <b>logging itself never throws</b>.
 *
 * <p>Verbose diagnostics are switched on by setting the JVM system property
 * {@value #DEBUG_PROPERTY} to {@code true}.
 */
public final class Ae2cpLog {

    /** Loader-supplied sink. */
    public interface Delegate {
        void info(String message, Throwable throwable);

        void warn(String message, Throwable throwable);

        void error(String message, Throwable throwable);
    }

    private static final String PREFIX = "[AE2CraftPriority] ";

    /** Opt-in switch for the verbose diagnostic channel. */
    public static final String DEBUG_PROPERTY = "ae2cp.debugScopes";

    /**
     * Read once at class initialisation. Setting the property later has no effect for the rest of
     * this JVM run.
     */
    private static final boolean DEBUG = readDebugFlag();

    /** The installed sink, or {@code null} until one is installed. */
    private static volatile Delegate delegate = null;

    private Ae2cpLog() {
    }

    // ----------------------------------------------------------------------
    // Wiring.
    // ----------------------------------------------------------------------

    /** Installs the loader-backed sink. Pass {@code null} to revert to the fallback. */
    public static void setDelegate(final Delegate newDelegate) {
        delegate = newDelegate;
    }

    /** The currently installed delegate, or {@code null} if none is installed. */
    public static Delegate getDelegate() {
        return delegate;
    }

    /** {@code true} if verbose diagnostics were opted into via {@link #DEBUG_PROPERTY}. */
    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    // ----------------------------------------------------------------------
    // Level methods. None of these may throw.
    // ----------------------------------------------------------------------

    public static void info(final String message) {
        info(message, null);
    }

    public static void info(final String message, final Throwable throwable) {
        // Read the volatile field once, so a concurrent setDelegate(null) between the check and
        // the call cannot cause a NullPointerException.
        final Delegate d = delegate;
        if (d != null) {
            try {
                // The delegate gets the prefixed message. The fallback gets the raw message and
                // adds the prefix itself, so the prefix is never doubled.
                d.info(PREFIX + message, throwable);
                return;
            } catch (final Throwable ignored) {
                // Fall through to the dependency-free fallback.
            }
        }
        fallback("INFO", message, throwable);
    }

    public static void warn(final String message) {
        warn(message, null);
    }

    public static void warn(final String message, final Throwable throwable) {
        final Delegate d = delegate;
        if (d != null) {
            try {
                d.warn(PREFIX + message, throwable);
                return;
            } catch (final Throwable ignored) {
                // Fall through to the dependency-free fallback.
            }
        }
        fallback("WARN", message, throwable);
    }

    public static void error(final String message) {
        error(message, null);
    }

    public static void error(final String message, final Throwable throwable) {
        final Delegate d = delegate;
        if (d != null) {
            try {
                d.error(PREFIX + message, throwable);
                return;
            } catch (final Throwable ignored) {
                // Fall through to the dependency-free fallback.
            }
        }
        fallback("ERROR", message, throwable);
    }

    /** Last-resort sink: {@code java.util.logging}, with a {@code stderr} catch-all. */
    private static void fallback(final String level, final String message, final Throwable throwable) {
        try {
            final Logger logger = Logger.getLogger("ae2craftpriority");
            // Any level string other than ERROR or WARN maps to INFO.
            final Level julLevel = "ERROR".equals(level) ? Level.SEVERE
                    : "WARN".equals(level) ? Level.WARNING : Level.INFO;
            if (throwable == null) {
                logger.log(julLevel, PREFIX + message);
            } else {
                logger.log(julLevel, PREFIX + message, throwable);
            }
        } catch (final Throwable ignored) {
            try {
                // stderr has no level column, so the level name is written into the line itself.
                System.err.println(PREFIX + level + " " + message);
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            } catch (final Throwable ignoredAgain) {
                // Out of options; logging itself must never crash the runtime.
            }
        }
    }

    private static boolean readDebugFlag() {
        try {
            // parseBoolean ignores case and reads anything other than "true" as false. A security
            // manager refusing the property read also yields false.
            return Boolean.parseBoolean(System.getProperty(DEBUG_PROPERTY, "false"));
        } catch (final Throwable ignored) {
            return false;
        }
    }
}
