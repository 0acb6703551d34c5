// Replacement for the AR scan image holder: encoded bytes with their width and height.
package com.tmall.android.arscan.datatype;

public class Img {
    public byte[] data;
    public int width;
    public int height;
}
