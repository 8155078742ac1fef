/*
 * Stand-in for the APICloud engine's annotation, which no registry serves: marks a method that JS calls.
 */
package com.uzmap.pkg.uzcore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UzJavascriptMethod {
}
