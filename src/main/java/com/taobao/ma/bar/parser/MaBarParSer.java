package com.taobao.ma.bar.parser;

import com.taobao.ma.parser.MaParSer;

/**
 * 提供一维码的解析
 */
public class MaBarParSer extends MaParSer {

}
