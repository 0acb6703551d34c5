/*
 * Holds one integer item type, zero until set, reachable through the public field or its getter
 * and setter.
 */
package com.taobao.trip.scancode.helper.listviewhelper.base;

public class BaseViewItemBean {
  public int itemType;

  public BaseViewItemBean() {
  }

  public int getItemType() {
    return itemType;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
  }
}
