package com.norsazo.base;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/*
 * Qualifier for the configured language.
 */
@Documented
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigurationLanguage {
}
