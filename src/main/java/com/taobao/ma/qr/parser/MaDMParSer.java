package com.taobao.ma.qr.parser;

import com.taobao.ma.parser.MaParSer;

/**
 * Data Matrix 解析器
 *
 */

public class MaDMParSer extends MaParSer{

}
