/*
 * Parses and assembles exactly as the base component, under its own class.
 */
package com.taobao.alimama.component.item;

public class ComponentShopTag extends CommonComponent {
}
