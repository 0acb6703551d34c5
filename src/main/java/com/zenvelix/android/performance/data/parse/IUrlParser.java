package com.zenvelix.android.performance.data.parse;

import java.util.HashMap;

/**
 * Tells which page urls in a biz's data lead to its pages: page path to the query keys that
 * identify an item.
 */
public interface IUrlParser {

    HashMap<String, String[]> registerUrlParse();
}
