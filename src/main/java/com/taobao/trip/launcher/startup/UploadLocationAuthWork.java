/*
 * Declares an MTOP request and response for reporting a user's location-authorization status, plus
 * a launch task whose execute works only through $ipChange and returns at once when that field is
 * unset. The request carries the API name, version and an int status. The response keeps a single
 * result string behind getData and setData.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.AppLaunchedCallback;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class UploadLocationAuthWork extends AppLaunchedCallback {
    public static transient volatile IpChange $ipChange;

    public static class UploadLocationAuthRequest implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;
        public static final String API_NAME = "mtop.trip.common.lbs.setUserLocationAuthStatus";
        public static final String VERSION = "1.0";
        public int locationAuthStatus;
        public boolean NEED_SESSION = false;
        public boolean NEED_ECODE = false;

        static {
            ReportUtil.a(-1921719834);
            ReportUtil.a(-350052935);
        }

        /**
         * The private constructor means instances can only be created from inside
         * UploadLocationAuthWork, or by reflection.
         */
        private UploadLocationAuthRequest() {
        }
    }

    public static class UploadLocationAuthResponse extends BaseOutDo implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;
        private String result;

        static {
            ReportUtil.a(609161162);
            ReportUtil.a(-350052935);
        }

        private UploadLocationAuthResponse() {
        }

        @Override
        public Object getData() {
            IpChange change = $ipChange;
            if (change == null || !(change instanceof IpChange)) {
                return this.result;
            }
            return change.ipc$dispatch("getData.()Ljava/lang/Object;", new Object[]{this});
        }

        public void setData(String result) {
            IpChange change = $ipChange;
            if (change == null || !(change instanceof IpChange)) {
                this.result = result;
            } else {
                change.ipc$dispatch("setData.(Ljava/lang/String;)V", new Object[]{this, result});
            }
        }
    }

    static {
        ReportUtil.a(-1097139751);
    }

    @Override
    public void execute(Context context) {
        IpChange change = $ipChange;
        // With $ipChange unset the task does nothing, so all of its behavior comes from the
        // dispatched call.
        if (change == null || !(change instanceof IpChange)) {
            return;
        }
        change.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
    }
}
