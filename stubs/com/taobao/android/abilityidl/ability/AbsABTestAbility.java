// Stand-in for the ability IDL's generated A/B-test ability base: ABTestAbility extends it and uses no member of it.
package com.taobao.android.abilityidl.ability;

public abstract class AbsABTestAbility {
}
