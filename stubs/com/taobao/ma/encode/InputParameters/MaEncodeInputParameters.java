// Replacement for the code-scanning SDK's base of code-generation input parameters (no member is read).
package com.taobao.ma.encode.InputParameters;

public class MaEncodeInputParameters {
}
