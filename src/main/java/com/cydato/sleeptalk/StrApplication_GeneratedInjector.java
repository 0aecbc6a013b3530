/*
 * Declares the injection entry point that SingletonC implements for StrApplication.
 */
package com.cydato.sleeptalk;

public interface StrApplication_GeneratedInjector {
    void injectStrApplication(StrApplication strApplication);
}
