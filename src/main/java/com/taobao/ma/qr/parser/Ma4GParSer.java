package com.taobao.ma.qr.parser;

import com.taobao.ma.parser.MaParSer;

/**
 * 4G二维图形码解析
 *
 */
public class Ma4GParSer extends MaParSer{

}
