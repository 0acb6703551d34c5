// Tangram layout framework stand-in: a card that sticks to the top while scrolling.
package com.tmall.wireless.tangram3.structure.card;

import com.tmall.wireless.tangram3.dataparser.concrete.Card;

public class StickyCard extends Card {
}
