/*
 * Source of biz configs, either all of them or those for the chosen bizs, delivered as a JSONArray
 * through IConfigResult, with a level.
 */
package com.zenvelix.android.performancev2.protocol;

import java.util.List;

public interface IConfigPlugin {

    void getAllBizConfigs(IConfigResult result);

    void updateConfig(List<String> bizs, IConfigResult result);

    int level();
}
