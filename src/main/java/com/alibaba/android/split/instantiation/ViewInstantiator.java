/*
 * Declares an Instantiator for Android View, with no members.
 */
package com.alibaba.android.split.instantiation;

import android.view.View;

public class ViewInstantiator implements Instantiator<View>{}
