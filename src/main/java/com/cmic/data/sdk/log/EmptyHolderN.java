/*
 * Empty class with no members and no behavior.
 */
package com.cmic.data.sdk.log;

public class EmptyHolderN {

}
