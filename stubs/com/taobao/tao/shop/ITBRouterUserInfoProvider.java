// User information source of the shop URL router (stand-in library, see TBShopRouter).
package com.taobao.tao.shop;

public interface ITBRouterUserInfoProvider {
}
