/*
 * Concrete AB-test ability that adds nothing to its abstract base class.
 */
package com.alibaba.ability.impl.abtest;

import com.taobao.android.abilityidl.ability.AbsABTestAbility;

public class ABTestAbility extends AbsABTestAbility {
}
