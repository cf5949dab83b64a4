/*
 * Runtime-retained JSR-330 qualifier annotation, usable to distinguish injected bindings of the
 * same type.
 */
package com.norsazo.newton.media.news;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Documented
@Qualifier
public @interface NewsQualifier {}
