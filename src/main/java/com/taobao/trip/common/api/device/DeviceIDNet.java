/*
 * Defines the request, response and payload objects for one device-id call. GetDeviceIDRequest
 * carries the API name, version, two flags and the device_global_id, new_device and c0 to c6
 * values; GetDeviceIDResponse wraps a DeviceIDData holding a device_id. Every accessor first reads
 * its own class's static $ipChange. When it is set, the call goes to ipc$dispatch with a key made
 * of the method name and its JVM descriptor plus an array of this and the arguments, the body is
 * skipped, and the dispatched result is cast to the declared type. Otherwise accessors just read
 * or write the private field.
 */
package com.taobao.trip.common.api.device;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeviceIDNet {

    /**
     * Static per class: each nested class declares its own $ipChange, so setting this one does not
     * redirect the nested accessors.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1722741589);
    }

    public static class DeviceIDData implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;

        /**
         * Private, so it is reached only through the accessors below, which the dispatch hook can
         * take over.
         */
        private String device_id;

        static {
            ReportUtil.a(842336842);
            ReportUtil.a(-350052935);
        }

        /**
         * The dispatched value is cast to String, so a hook that returns another type fails with
         * ClassCastException.
         */
        public String getDevice_id() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("getDevice_id.()Ljava/lang/String;", new Object[]{this});
            }
            return device_id;
        }

        /**
         * With a hook set, the setter returns early and the field is left unchanged.
         */
        public void setDevice_id(String device_id) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setDevice_id.(Ljava/lang/String;)V", new Object[]{this, device_id});
                return;
            }
            this.device_id = device_id;
        }
    }

    /**
     * Nothing is checked here: string fields stay null and new_device stays false until their
     * setters run.
     */
    public static class GetDeviceIDRequest implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;

        /**
         * Instance fields, not constants, so assigning them on one request leaves other instances
         * at these defaults.
         */
        public String API_NAME = "mtop.sys.newDeviceId";
        public String VERSION = "4.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;
        private String device_global_id;
        private boolean new_device;
        // field names are sent as request parameter names
        private String c0;
        private String c1;
        private String c2;
        private String c3;
        private String c4;
        private String c5;
        private String c6;

        static {
            ReportUtil.a(463693559);
            ReportUtil.a(-350052935);
        }

        /**
         * The dispatch key names the method and its descriptor; "()Ljava/lang/String;" means no
         * arguments and a String return.
         */
        public String getDevice_global_id() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("getDevice_global_id.()Ljava/lang/String;", new Object[] {this});
            }
            return device_global_id;
        }

        /**
         * The argument follows this in the Object array, so the dispatcher receives it as the
         * second element.
         */
        public void setDevice_global_id(String device_global_id) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setDevice_global_id.(Ljava/lang/String;)V", new Object[] {
                                          this,
                                          device_global_id
                });
                return;
            }
            this.device_global_id = device_global_id;
        }

        /**
         * The dispatched Object is cast to Boolean and unboxed, so a null result throws
         * NullPointerException.
         */
        public boolean getNew_device() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("getNew_device.()Z", new Object[] {this})).booleanValue();
            }
            return new_device;
        }

        /**
         * The primitive is boxed into a Boolean because the dispatch array holds only objects; in
         * the key, Z marks a boolean parameter and V a void return.
         */
        public void setNew_device(boolean new_device) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setNew_device.(Z)V", new Object[] {this, new Boolean(new_device)});
                return;
            }
            this.new_device = new_device;
        }

        /**
         * The c0 to c6 accessors differ only in their field and key; "Ljava/lang/String;" in the
         * key marks a String.
         */
        public String getC0() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("getC0.()Ljava/lang/String;", new Object[] { this });
            }
            return c0;
        }

        /**
         * Stores c0 as given, null included, without trimming or checking.
         */
        public void setC0(String c0) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setC0.(Ljava/lang/String;)V", new Object[] {
                                          this,
                                          c0
                });
                return;
            }
            this.c0 = c0;
        }

        public String getC1() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("getC1.()Ljava/lang/String;", new Object[] { this });
            }
            return c1;
        }

        /**
         * Same early return as setC0 when a hook is set.
         */
        public void setC1(String c1) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setC1.(Ljava/lang/String;)V", new Object[] {
                                          this,
                                          c1
                });
                return;
            }
            this.c1 = c1;
        }

        public String getC2() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("getC2.()Ljava/lang/String;", new Object[] { this });
            }
            return c2;
        }

        public void setC2(String c2) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setC2.(Ljava/lang/String;)V", new Object[] {
                                          this,
                                          c2
                });
                return;
            }
            this.c2 = c2;
        }

        public String getC3() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("getC3.()Ljava/lang/String;", new Object[] { this });
            }
            return c3;
        }

        public void setC3(String c3) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setC3.(Ljava/lang/String;)V", new Object[] {
                                          this,
                                          c3
                });
                return;
            }
            this.c3 = c3;
        }

        public String getC4() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("getC4.()Ljava/lang/String;", new Object[] { this });
            }
            return c4;
        }

        public void setC4(String c4) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setC4.(Ljava/lang/String;)V", new Object[] {
                                          this,
                                          c4
                });
                return;
            }
            this.c4 = c4;
        }

        public String getC5() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("getC5.()Ljava/lang/String;", new Object[] { this });
            }
            return c5;
        }

        public void setC5(String c5) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setC5.(Ljava/lang/String;)V", new Object[] {
                                          this,
                                          c5
                });
                return;
            }
            this.c5 = c5;
        }

        public String getC6() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String)
                    ipChange.ipc$dispatch("getC6.()Ljava/lang/String;", new Object[] { this });
            }
            return c6;
        }

        /**
         * Last of the c fields; like the others, it stays null until set and stores null as is.
         */
        public void setC6(String c6) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setC6.(Ljava/lang/String;)V", new Object[] {
                                          this,
                                          c6
                });
                return;
            }
            this.c6 = c6;
        }
    }

    /**
     * Response wrapper; data stays null until setData runs.
     */
    public static class GetDeviceIDResponse extends BaseOutDo implements IMTOPDataObject{
        public static transient volatile IpChange $ipChange;

        private DeviceIDData data;

        static {
            ReportUtil.a(1542532313);
            ReportUtil.a(-350052935);
        }

        /**
         * Declared as Object to override BaseOutDo, so callers must cast the result to
         * DeviceIDData.
         */
        @Override
        public Object getData() {
            IpChange ipChange = $ipChange;
            if(ipChange!=null && ipChange instanceof IpChange){
                return ipChange.ipc$dispatch("getData.()Ljava/lang/Object;", new Object[] {this});
            }
            return data;
        }

        /**
         * Takes DeviceIDData, narrower than getData's Object return; the dispatch key writes the
         * nested class with '$'.
         */
        public void setData(DeviceIDData data) {
            IpChange ipChange = $ipChange;
            if(ipChange!=null && ipChange instanceof IpChange){
               ipChange.ipc$dispatch("setData.(Lcom/taobao/trip/common/api/device/DeviceIDNet$DeviceIDData;)V", new Object[] {this,data});
               return;
            }
            this.data = data;
        }

        /**
         * Always ends in an exception: no method name is handled, so the thrown
         * InstantReloadException reports the name, its hash code and this class path, and nothing
         * is ever returned.
         */
        public static Object ipc$super(GetDeviceIDResponse response, String methodName, Object... args) {
            try {
                // The result is discarded, but a null methodName throws NullPointerException here,
                // which the catch also rethrows.
                methodName.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()),
                        "com/taobao/trip/common/api/device/DeviceIDNet$GetDeviceIDResponse"));
            } catch (Throwable thrown) {
                // The catch passes the same throwable to rethrow$, so it leaves unwrapped whether
                // it is checked or not.
                throw rethrow$(thrown);
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable escapes as is; the
            // RuntimeException return type only lets callers write throw rethrow$(...).
            throw (T) thrown;
        }
    }
}
