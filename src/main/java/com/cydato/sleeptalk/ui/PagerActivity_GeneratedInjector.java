/*
 * Declares the single method that injects dependencies into a PagerActivity.
 */
package com.cydato.sleeptalk.ui;

public interface PagerActivity_GeneratedInjector {
  abstract void injectPagerActivity(PagerActivity pagerActivity) ;

}
