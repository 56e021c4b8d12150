package com.prinelix.birthdaywishes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime so it can be read reflectively, and allowed only on parameters.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryName {
    /**
     * The parameter name.
     */
    String value();

    /**
     * Specifies whether the parameter {@link #value()} is already URL encoded.
     */
    boolean encoded() default false;
}
