package com.taobao.trip.merchant;

import androidx.databinding.BindingBuildInfo;

/**
 * DataBinding build trigger class
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
