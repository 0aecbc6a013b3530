/*
 * Declares the single method that injects dependencies into a ShareToToplist.
 */
package com.cydato.sleeptalk.ui;

public interface ShareToToplist_GeneratedInjector {
  abstract void injectShareToToplist(ShareToToplist shareToToplist) ;

}
