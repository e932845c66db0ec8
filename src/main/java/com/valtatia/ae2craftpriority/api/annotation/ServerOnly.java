package com.valtatia.ae2craftpriority.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class or method as meant only for a logical server.
 *
 * <p><strong>Retention:</strong> {@link RetentionPolicy#CLASS} — present in
 * the class files but not visible via reflection at runtime. There is no
 * runtime enforcement.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ServerOnly {
}
