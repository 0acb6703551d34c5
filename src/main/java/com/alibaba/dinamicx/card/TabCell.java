/*
 * Tangram cell for a tab block; the tab pager shows one page per entry in cardGroups.
 */
package com.alibaba.dinamicx.card;

import com.tmall.wireless.tangram3.dataparser.concrete.Card;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.List;

public class TabCell extends BaseCell {

    public List<List<Card>> cardGroups;

}
