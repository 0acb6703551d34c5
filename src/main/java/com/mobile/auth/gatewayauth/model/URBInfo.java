/*
 * Models a reply nested in three levels: URBInfo holds one response object, which holds a request
 * id and a Result, which in turn holds a code, a message and a boolean module flag. The shown code
 * only stores and returns these values, and nothing here parses or builds them. Each of the three
 * classes has its own static $ipChange, so forwarding to ipc$dispatch is switched on per class.
 * Each body runs under a try that sends a throwable to ErrorHandler.handle. Getters fall back to
 * null or false, and every setter returns nothing.
 */
package com.mobile.auth.gatewayauth.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class URBInfo {
    public static transient volatile IpChange $ipChange;
    /**
     * Null until its setter runs, so a caller reading down to Result must check each level for
     * null.
     */
    private AlibabaAliqinPnsInfoUploadResponse alibaba_aliqin_pns_info_upload_response;

    static {
        ReportUtil.a(1144203042);
    }

    /**
     * Static nested class, so it can be created without a URBInfo instance. Its fields use the
     * same snake_case style as the outer field.
     */
    public static class AlibabaAliqinPnsInfoUploadResponse {
        /**
         * Separate from the outer class's field, so setting one does not forward calls made on the
         * other class.
         */
        public static transient volatile IpChange $ipChange;
        private String request_id;
        private Result result;

        static {
            ReportUtil.a(-955052909);
        }

        /**
         * Innermost level of the nesting. It is reached only through getResult on the response
         * object, which can return null.
         */
        public static class Result {
            /**
             * Belongs to Result alone, so forwarding for Result is switched on independently of
             * the two enclosing classes.
             */
            public static transient volatile IpChange $ipChange;
            private String code;
            private String message;
            /**
             * Primitive, so an unset flag reads false. That is the same value isModule returns on
             * failure, so a caller sees the two cases alike.
             */
            private boolean module;

            static {
                ReportUtil.a(-469286546);
            }

            public String getCode() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getCode.()Ljava/lang/String;", new Object[]{this});
                }
                try {
                    return this.code;
                } catch (Throwable throwable) {
                    try {
                        ErrorHandler.handle(throwable);
                        return null;
                    } catch (Throwable handlerError) {
                        ErrorHandler.handle(handlerError);
                        return null;
                    }
                }
            }

            /**
             * Returns null while no message has been stored, and also when the body fails.
             */
            public String getMessage() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (String) ipChange.ipc$dispatch("getMessage.()Ljava/lang/String;", new Object[]{this});
                }
                try {
                    return this.message;
                } catch (Throwable throwable) {
                    try {
                        ErrorHandler.handle(throwable);
                        return null;
                    } catch (Throwable handlerError) {
                        ErrorHandler.handle(handlerError);
                        return null;
                    }
                }
            }

            /**
             * The dispatched Object is cast to Boolean and unboxed.
             */
            public boolean isModule() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("isModule.()Z", new Object[]{this})).booleanValue();
                }
                try {
                    return this.module;
                } catch (Throwable throwable) {
                    try {
                        ErrorHandler.handle(throwable);
                        return false;
                    } catch (Throwable handlerError) {
                        ErrorHandler.handle(handlerError);
                        return false;
                    }
                }
            }

            /**
             * Stores the String as given, null included. No check is made on the code.
             */
            public void setCode(String code) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("setCode.(Ljava/lang/String;)V", new Object[]{this, code});
                    return;
                }
                try {
                    this.code = code;
                } catch (Throwable throwable) {
                    try {
                        ErrorHandler.handle(throwable);
                    } catch (Throwable handlerError) {
                        ErrorHandler.handle(handlerError);
                    }
                }
            }

            public void setMessage(String message) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("setMessage.(Ljava/lang/String;)V", new Object[]{this, message});
                    return;
                }
                try {
                    this.message = message;
                } catch (Throwable throwable) {
                    try {
                        ErrorHandler.handle(throwable);
                    } catch (Throwable handlerError) {
                        ErrorHandler.handle(handlerError);
                    }
                }
            }

            /**
             * The boolean is boxed with new Boolean so it fits the Object array passed to
             * ipc$dispatch.
             */
            public void setModule(boolean module) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("setModule.(Z)V", new Object[]{this, new Boolean(module)});
                    return;
                }
                try {
                    this.module = module;
                } catch (Throwable throwable) {
                    try {
                        ErrorHandler.handle(throwable);
                    } catch (Throwable handlerError) {
                        ErrorHandler.handle(handlerError);
                    }
                }
            }
        }

        /**
         * The name keeps the underscore of its field. It returns null both when nothing is stored
         * and when the body fails.
         */
        public String getRequest_id() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("getRequest_id.()Ljava/lang/String;", new Object[]{this});
            }
            try {
                return this.request_id;
            } catch (Throwable throwable) {
                try {
                    ErrorHandler.handle(throwable);
                    return null;
                } catch (Throwable handlerError) {
                    ErrorHandler.handle(handlerError);
                    return null;
                }
            }
        }

        /**
         * The dispatch signature names Result by its binary name, with a dollar sign between each
         * nesting level. That string must change if the class is moved or renamed.
         */
        public Result getResult() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Result) ipChange.ipc$dispatch("getResult.()Lcom/mobile/auth/gatewayauth/model/URBInfo$AlibabaAliqinPnsInfoUploadResponse$Result;", new Object[]{this});
            }
            try {
                return this.result;
            } catch (Throwable throwable) {
                try {
                    ErrorHandler.handle(throwable);
                    return null;
                } catch (Throwable handlerError) {
                    ErrorHandler.handle(handlerError);
                    return null;
                }
            }
        }

        /**
         * The parameter is camelCase, but it writes the snake_case field request_id. Null is
         * stored as given.
         */
        public void setRequest_id(String requestId) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setRequest_id.(Ljava/lang/String;)V", new Object[]{this, requestId});
                return;
            }
            try {
                this.request_id = requestId;
            } catch (Throwable throwable) {
                try {
                    ErrorHandler.handle(throwable);
                } catch (Throwable handlerError) {
                    ErrorHandler.handle(handlerError);
                }
            }
        }

        /**
         * Keeps the given reference without copying it, so later changes made through that Result
         * object show through getResult.
         */
        public void setResult(Result result) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setResult.(Lcom/mobile/auth/gatewayauth/model/URBInfo$AlibabaAliqinPnsInfoUploadResponse$Result;)V", new Object[]{this, result});
                return;
            }
            try {
                this.result = result;
            } catch (Throwable throwable) {
                try {
                    ErrorHandler.handle(throwable);
                } catch (Throwable handlerError) {
                    ErrorHandler.handle(handlerError);
                }
            }
        }
    }

    /**
     * Returns the stored response object or null. A failure also gives null, so null alone does
     * not show which case occurred.
     */
    public AlibabaAliqinPnsInfoUploadResponse getAlibaba_aliqin_pns_info_upload_response() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AlibabaAliqinPnsInfoUploadResponse) ipChange.ipc$dispatch("getAlibaba_aliqin_pns_info_upload_response.()Lcom/mobile/auth/gatewayauth/model/URBInfo$AlibabaAliqinPnsInfoUploadResponse;", new Object[]{this});
        }
        try {
            return this.alibaba_aliqin_pns_info_upload_response;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
                return null;
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
                return null;
            }
        }
    }

    /**
     * Replaces the whole nested response, including its request id and Result, with the given
     * reference. Passing null clears it.
     */
    public void setAlibaba_aliqin_pns_info_upload_response(AlibabaAliqinPnsInfoUploadResponse alibabaAliqinPnsInfoUploadResponse) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAlibaba_aliqin_pns_info_upload_response.(Lcom/mobile/auth/gatewayauth/model/URBInfo$AlibabaAliqinPnsInfoUploadResponse;)V", new Object[]{this, alibabaAliqinPnsInfoUploadResponse});
            return;
        }
        try {
            this.alibaba_aliqin_pns_info_upload_response = alibabaAliqinPnsInfoUploadResponse;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
            }
        }
    }
}
