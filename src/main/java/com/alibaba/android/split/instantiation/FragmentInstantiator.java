/*
 * Declares an Instantiator for androidx Fragment, with no members.
 */
package com.alibaba.android.split.instantiation;

import androidx.fragment.app.Fragment;

public class FragmentInstantiator implements Instantiator<Fragment> {}
