/*
 * Declares an empty interface with no methods in the switcher package.
 */
package com.ali.watchmem.switcher;

public interface IWatchmemSwitcher {
}
