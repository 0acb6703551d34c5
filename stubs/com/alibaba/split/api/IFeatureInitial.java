// Replacement for the split API's feature initializer type cached by InitialInstantialtor.
package com.alibaba.split.api;

public interface IFeatureInitial {
}
