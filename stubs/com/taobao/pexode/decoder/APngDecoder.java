// Stand-in for the animated-PNG decoder (a native decoding engine): registered, but decodes nothing itself.
package com.taobao.pexode.decoder;

public class APngDecoder {
}
