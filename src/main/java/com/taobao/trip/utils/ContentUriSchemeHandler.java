package com.taobao.trip.utils;

import android.content.Context;
import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * content scheme的处理类
 */
public class ContentUriSchemeHandler implements LocalSchemeHandler {

    public static transient volatile IpChange $ipChange;

    private Context context;

    static {
        ReportUtil.a(-1620978691);
        ReportUtil.a(-1421476278);
    }

    public ContentUriSchemeHandler(Context context) {
        this.context = context;
    }

    // <editor-fold desc="LocalSchemeHandler">
    @Override
    public boolean a(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Z",
                    new Object[]{this, url});
        }
        // A case-sensitive prefix check; a null url gives false.
        if (url != null && url.startsWith("content://")) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public ResponseData b(String uriStr) throws IOException {

        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ResponseData) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Lcom/taobao/phenix/entity/ResponseData;",
                    new Object[]{this, uriStr});
        }
        ResponseData resData = null;

        // Returns null when there is no context or resolver. An unresolvable URI makes
        // openInputStream throw, and that IOException reaches the caller. available() is only an
        // estimate, and 0 is used for a null stream. The stream is not closed here; it is handed
        // over inside the ResponseData.
        if (context != null && context.getContentResolver() != null) {
            InputStream is = context.getContentResolver().openInputStream(Uri.parse(uriStr));
            resData = new ResponseData(is, is != null ? is.available() : 0);
        }

        return resData;
    }
    // </editor-fold>
}
