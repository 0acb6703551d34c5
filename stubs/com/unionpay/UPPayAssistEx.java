// Stand-in for the UnionPay payment assistant: no UnionPay wallet is ever installed here.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static boolean checkWalletInstalled(Context context, String mode, String merchantId) {
        return false;
    }
}
