/*
 * Declares an Instantiator over Object, with no members.
 */
package com.alibaba.android.split.instantiation;

public class ServiceInstantiator implements Instantiator<Object> {}
