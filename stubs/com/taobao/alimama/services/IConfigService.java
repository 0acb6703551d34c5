// Replacement for the ad SDK's configuration service interface.
package com.taobao.alimama.services;

public interface IConfigService extends IBaseService {
}
