package com.taobao.ma.qr.parser;

import com.taobao.ma.parser.MaParSer;

/**
 * Gen3 二维码解析
 *
 */
public class MaGen3ParSer extends MaParSer{

}
