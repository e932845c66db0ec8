package com.valtatia.ae2craftpriority.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class, method or constructor as experimental: outside the stable API contract, so it may
 * change or go away in any release.
 *
 * <p><strong>Retention:</strong> {@link RetentionPolicy#CLASS} — present in
 * the class files but not visible via reflection at runtime.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Experimental {
}
