/*
 * Groups the types of one MTOP verification query: the request, the response that wraps a Model
 * holding a VerifyIdentityBean, and the callback through which a caller gets that bean or an error
 * code and message. VerifyIdentityTask fills Request.data with environment data and unwraps
 * Response through getData.
 */
package mivevan.android.minipay;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class VerifyIdentityService {

    /**
     * VerifyIdentityTask sets data and tbsid; cqType has a fixed default. API_NAME, VERSION and
     * NEED_ECODE are static constants shared by every request rather than per-request values.
     */
    public static class Request implements IMTOPDataObject {
        public String data;
        public String tbsid;
        public String cqType = "TRIP_BIOPAY_MENU";

        public static final String API_NAME = "mtop.zenvelix.trade.platform.risk.verify.identity.query";
        public static final String VERSION = "1.0";
        public static final boolean NEED_ECODE = true;
    }

    /**
     * Serializable wrapper around one VerifyIdentityBean. A Model built with the no-argument
     * constructor returns null from getModel until setModel is called.
     */
    public static class Model implements Serializable{

        public Model() {
        }

        public Model(VerifyIdentityBean model) {
            this.model = model;
        }

        private VerifyIdentityBean model;

        public VerifyIdentityBean getModel() {
            return model;
        }

        public void setModel(VerifyIdentityBean model) {
            this.model = model;
        }
    }


    /**
     * getData returns the Model typed as Object, which VerifyIdentityTask.convertToNeedObject
     * passes on; it is null if setData was never called.
     */
    public static class Response extends BaseOutDo {
        Model data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Model data) {
            this.data = data;
        }
    }

    /**
     * Receives either a code and message on failure or the parsed bean on success;
     * MiniPay.queryVerifyIdentity takes it from the caller.
     */
    public interface VerifyIdentityServiceCallback {
        void onGetEnvDataFailed(String code, String message);

        void onGetEnvDataSucceeded(VerifyIdentityBean bean);
    }

    /**
     * Plain Serializable holder of four strings, all null after the no-argument constructor.
     */
    public static class VerifyIdentityBean implements Serializable {

        private String text;
        private String productCodes;
        private String targetURL;
        private String module;

        public VerifyIdentityBean() {
        }

        public VerifyIdentityBean(String module, String text, String productCodes, String targetURL) {
            this.module = module;
            this.text = text;
            this.productCodes = productCodes;
            this.targetURL = targetURL;
        }

        public String getModule() {
            return module;
        }

        public String getProductCodes() {
            return productCodes;
        }

        public String getTargetURL() {
            return targetURL;
        }

        public String getText() {
            return text;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setProductCodes(String productCodes) {
            this.productCodes = productCodes;
        }

        public void setTargetURL(String targetURL) {
            this.targetURL = targetURL;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
