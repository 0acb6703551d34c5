// Page kinds of the shop URL router (stand-in library, see TBShopRouter).
package com.taobao.tao.shop;

public enum TBShopPageType {
    SHOP_PAGE_OLD_HOME,
    SHOP_PAGE_OLD_LOFT,
    SHOP_PAGE_NEW_HOME,
    SHOP_PAGE_NEW_LOFT,
    SHOP_PAGE_SEARCH
}
