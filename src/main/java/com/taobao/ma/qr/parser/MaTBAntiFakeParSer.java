package com.taobao.ma.qr.parser;

import com.taobao.ma.parser.MaParSer;

/**
 * 防伪码解析器
 *
 */
public class MaTBAntiFakeParSer extends MaParSer{

}
