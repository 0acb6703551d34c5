/*
 * Reads the cumulative CPU time of a process from its /proc stat line, summing the user and system
 * ticks of the process and of its waited-for children; returns 0 if reading or parsing fails.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.os.Binder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class CpuUtil
{

    public static long readCpuTime()
    {
        long total = 0;
        try
        {
            // Outside an incoming Binder call, getCallingPid gives this process's own pid.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + Binder.getCallingPid() + "/stat")),
                                                       1000);
            String load = reader.readLine();
            reader.close();

            String[] toks = load.split(" ");

            // utime + stime + cutime + cstime
            total = Long.parseLong(toks[13]) + Long.parseLong(toks[14])
                    + Long.parseLong(toks[15]) + Long.parseLong(toks[16]);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return total;
    }

}
