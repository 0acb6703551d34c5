// Replacement for the ad SDK's URL navigation service interface.
package com.taobao.alimama.services;

public interface IUrlNavService extends IBaseService {
}
