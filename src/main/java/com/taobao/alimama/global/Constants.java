/*
 * Declares a final holder type whose static nested classes act as constant namespaces, with
 * Monitor nesting a further Points class.
 */
package com.taobao.alimama.global;

public final class Constants {
    public static final class UtEventId{

    }


    public static final class ClickIdPrefix{

    }


    public static final class PerfScene{

    }


    public static final class Monitor{
        public static final class Points{
        }

    }

}
