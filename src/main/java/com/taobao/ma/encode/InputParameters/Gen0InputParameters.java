/*
 * Declares an empty subclass of MaEncodeInputParameters that adds no members.
 */
package com.taobao.ma.encode.InputParameters;

public class Gen0InputParameters extends MaEncodeInputParameters {

}
