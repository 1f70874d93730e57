package co.tallato.data.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifies the remote store handed to a repository.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Remote {
}
