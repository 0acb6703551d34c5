/*
 * Converts numeric service error codes into the client's negative result codes with a single
 * switch statement.
 */
package com.taobao.trip.nlsclient;

public class VoiceErrorCode
{
    // Maps a service error code to the client's result code.
    public static int mapErrorCode(int errorCode)
    {
        // For example, 40010003 and 50000001 both give -4, 14001 gives -3, and 14022 gives -5. An
        // unlisted code such as 0 matches no case and returns -11.
        switch (errorCode)
        {
        case 40000000:
        case 40000001:
        case 40000002:
        case 40000003:
        case 40000004:
        case 40000005:
            return -4;
        case 50000000:
        case 50000001:
            return -4;
        case 40010001:
        case 40010002:
        case 40010003:
        case 40010004:
        case 40010005:
            return -4;
        case 14000:
        case 14001:
        case 14002:
            return -3;
        case 422:
        case 14022:
            return -5;
        }
        return -11;
    }
}
