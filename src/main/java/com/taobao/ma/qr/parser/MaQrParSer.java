package com.taobao.ma.qr.parser;

import com.taobao.ma.parser.MaParSer;

/**
 * 普通二维图形码解析
 *
 */
public class MaQrParSer extends MaParSer{

}
