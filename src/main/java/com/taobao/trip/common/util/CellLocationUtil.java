package com.taobao.trip.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

/**
 * The serving cell of the phone: country and network code from the operator, area code and
 * cell id from the GSM cell location. Without a SIM or the location permission the values are 0.
 */
public class CellLocationUtil {
    private static volatile CellLocationUtil instance;
    private final Context context;

    public static class CellInfo {
        public int mobileCountryCode;
        public int mobileNetworkCode;
        public int locationAreaCode;
        public int cellId;
    }

    private CellLocationUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CellLocationUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (CellLocationUtil.class) {
                if (instance == null) {
                    instance = new CellLocationUtil(context);
                }
            }
        }
        return instance;
    }

    public CellInfo getmCellInfo() {
        CellInfo info = new CellInfo();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return info;
            }
            String operator = tm.getNetworkOperator();
            if (!TextUtils.isEmpty(operator) && operator.length() >= 5) {
                info.mobileCountryCode = Integer.parseInt(operator.substring(0, 3));
                info.mobileNetworkCode = Integer.parseInt(operator.substring(3));
            }
            if (tm.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                info.locationAreaCode = location.getLac();
                info.cellId = location.getCid();
            }
        } catch (Exception e) {
            // No permission or no telephony: the zero values stay.
        }
        return info;
    }

    public int getLac() {
        return getmCellInfo().locationAreaCode;
    }
}
