/*
 * Declares an empty interface with no members, implemented by MMKVInitializer.
 */
package mivevan.android.fliggykv.api

interface Initializer {}
