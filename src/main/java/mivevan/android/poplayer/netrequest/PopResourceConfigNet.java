/*
 * Data holders for the popup-resource mtop call and for popup entries that fastjson builds from
 * JSON. PopResourceRequest carries the call name, version and two flags plus three string
 * parameters. PopResourceResponse wraps one PopResource, which holds a list of PopResult. Each
 * PopResult pairs a PopInfoBean, describing how to show the popup, with a raw JSON resource
 * object. The push service and the open_poplayer bridge call also parse PopResult lists directly
 * and fill in defaults for empty fields.
 */
package mivevan.android.poplayer.netrequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response beans for the mtop.zenvelix.crm.popresource API.
 */
public class PopResourceConfigNet {
    /**
     * Request body for the mtop call. The uppercase fields are instance fields, not constants, so
     * each request object carries its own copy of the call name, version and flags.
     */
    public static class PopResourceRequest implements IMTOPDataObject, Serializable {

        public String API_NAME = "mtop.zenvelix.crm.popresource";

        public String VERSION = "1.0";

        /**
         * Both flags start as true on every new request.
         */
        public boolean NEED_ECODE = true;

        public boolean NEED_SESSION = true;

        public String spm;
        public String extraParams;
        public String url;
    }

    /**
     * Response wrapper. getData is declared as Object by BaseOutDo, so callers must cast the
     * result to PopResource.
     */
    public static  class PopResourceResponse extends BaseOutDo implements Serializable {
        private PopResource data;

        public void setData(PopResource data) {
            this.data = data;
        }

        @Override
        public Object getData() {
            return data;
        }
    }

    /**
     * Payload of the response. Status fields such as success, code and systemTime are kept as
     * strings, so callers compare text rather than booleans or numbers.
     */
    public static class PopResource implements Serializable {
        /**
         * Left as an untyped fastjson array; this class does not fix the shape of its elements.
         */
        private JSONArray disablePages;
        private String err;
        private String errDetail;
        /**
         * Popup entries as listed in the JSON; null when the key is missing.
         */
        private List<PopResult> result;
        private String server;
        private String success;
        private String systemTime;
        private String traceId;
        private String code;
        /**
         * Extra context; it currently holds only a list of debug objects.
         */
        private Ctx ctx;


        /**
         * fastjson fills these fields through the public setters and reads them through the
         * getters, so renaming an accessor changes the JSON key it binds to.
         */
        public String getCode() {
            return this.code;
        }

        public Ctx getCtx() {
            return this.ctx;
        }

        public JSONArray getDisablePages() {
            return this.disablePages;
        }

        public String getErr() {
            return this.err;
        }

        public String getErrDetail() {
            return this.errDetail;
        }

        public List<PopResult> getResult() {
            return this.result;
        }

        public String getServer() {
            return this.server;
        }

        public String getSuccess() {
            return this.success;
        }

        public String getSystemTime() {
            return this.systemTime;
        }

        public String getTraceId() {
            return this.traceId;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCtx(Ctx ctx) {
            this.ctx = ctx;
        }

        public void setDisablePages(JSONArray disablePages) {
            this.disablePages = disablePages;
        }

        public void setErr(String err) {
            this.err = err;
        }

        public void setErrDetail(String errDetail) {
            this.errDetail = errDetail;
        }

        public void setResult(List<PopResult> result) {
            this.result = result;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public void setSystemTime(String systemTime) {
            this.systemTime = systemTime;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }
        /**
         * Holds debug entries as raw JSON objects with no further typing.
         */
        public static class Ctx implements Serializable {
            private List<JSONObject> debugInfo;

            public List<JSONObject> getDebugInfo() {
                return this.debugInfo;
            }

            public void setDebugInfo(List<JSONObject> debugInfo) {
                this.debugInfo = debugInfo;
            }
        }

        /**
         * One popup: popInfo says how to show it, and resource keeps its content as raw JSON. The
         * push service drops entries whose popInfo is null before display.
         */
        public static class PopResult implements Serializable {
            private PopInfoBean popInfo;
            /**
             * Kept as a JSONObject so that resource content of any shape survives parsing.
             */
            private JSONObject resource;

            public PopInfoBean getPopInfo() {
                return this.popInfo;
            }

            public JSONObject getResource() {
                return this.resource;
            }

            public void setPopInfo(PopInfoBean popInfo) {
                this.popInfo = popInfo;
            }

            public void setResource(JSONObject resource) {
                this.resource = resource;
            }

            /**
             * Display settings, all stored as strings, including numeric ones such as layerIndex
             * and threshold. Fields absent from the JSON stay null.
             */
            public static class PopInfoBean implements Serializable {
                /**
                 * Stored as text; the push service writes "100" here when it is empty.
                 */
                private String layerIndex;
                private String nativeOmegaConfig;
                private String poplayerUrl;
                private String popSsrUrl;
                private String popSsrHtml;
                private String resumeNeedRender;
                private String threshold;
                /**
                 * Popup kind. When it is empty, the push service sets "in_app_push" and
                 * OpenPoplayerPlugin sets "webview".
                 */
                private String type;
                private String umdJS;

                public String getLayerIndex() {
                    return this.layerIndex;
                }

                public String getNativeOmegaConfig() {
                    return this.nativeOmegaConfig;
                }

                public String getPopSsrHtml() {
                    return this.popSsrHtml;
                }

                public String getPopSsrUrl() {
                    return this.popSsrUrl;
                }

                public String getPoplayerUrl() {
                    return this.poplayerUrl;
                }

                public String getResumeNeedRender() {
                    return this.resumeNeedRender;
                }

                public String getThreshold() {
                    return this.threshold;
                }

                public String getType() {
                    return this.type;
                }

                public String getUmdJS() {
                    return this.umdJS;
                }

                public void setLayerIndex(String layerIndex) {
                    this.layerIndex = layerIndex;
                }

                public void setNativeOmegaConfig(String nativeOmegaConfig) {
                    this.nativeOmegaConfig = nativeOmegaConfig;
                }

                public void setPopSsrHtml(String popSsrHtml) {
                    this.popSsrHtml = popSsrHtml;
                }

                public void setPopSsrUrl(String popSsrUrl) {
                    this.popSsrUrl = popSsrUrl;
                }

                public void setPoplayerUrl(String poplayerUrl) {
                    this.poplayerUrl = poplayerUrl;
                }

                public void setResumeNeedRender(String resumeNeedRender) {
                    this.resumeNeedRender = resumeNeedRender;
                }

                public void setThreshold(String threshold) {
                    this.threshold = threshold;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setUmdJS(String umdJS) {
                    this.umdJS = umdJS;
                }
            }
        }
    }
}
