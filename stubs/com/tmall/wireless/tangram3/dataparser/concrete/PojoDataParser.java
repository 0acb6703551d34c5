// Tangram layout framework stand-in: the parser that turns page data into cards and cells; subclasses hook in here.
package com.tmall.wireless.tangram3.dataparser.concrete;

public class PojoDataParser {
}
