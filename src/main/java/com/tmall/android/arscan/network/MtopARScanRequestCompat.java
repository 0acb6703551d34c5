/*
 * Static slot for a provider that supplies a ttid string on demand.
 */
package com.tmall.android.arscan.network;

public class MtopARScanRequestCompat
{
    public static TtidProvider ttidProvider;

    public interface TtidProvider
    {
        String getTtid();
    }
}
