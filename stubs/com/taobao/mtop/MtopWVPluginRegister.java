// Stand-in for the mtop WindVane plugin registration: the WindVane mtop API is not offered here, so registering adds nothing.
package com.taobao.mtop;

public class MtopWVPluginRegister {
    public static void a() {
    }
}
