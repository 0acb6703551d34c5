/*
 * Builds the fusion MTopNetTaskMessage for a Request by reading the fields of the request's data
 * object through reflection. Four reserved field names fill the mtop input object, and every other
 * non-null field becomes a string dynamic parameter. The request's headers and HTTP method are
 * then copied onto the message. The message's convertToNeedObject later turns the JSON data of the
 * mtop reply into the response class the caller chose.
 */
package mivevan.android.mtop;

import com.alibaba.fastjson.JSON;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRequestConvert {

    static MTopNetTaskMessage<MtopInputDo> buildMessage(final Request request, final Class<?> responseClass)
            throws IllegalAccessException {
        HashMap<String, String> dynamicParams = new HashMap<>();
        MtopInputDo inputDo = new MtopInputDo();
        Object requestData = request.getData();
        // Public fields include inherited ones, while declared fields cover every visibility in
        // the data class itself. The set keeps a field that appears in both lists only once.
        Field[] fields1 = requestData.getClass().getFields();
        Field[] fields2 = requestData.getClass().getDeclaredFields();
        Set<Field> fields = new HashSet<>();
        fields.addAll(Arrays.asList(fields1));
        fields.addAll(Arrays.asList(fields2));
        for (Field field : fields) {
            String name = field.getName();
            // Names containing '$', such as the outer-instance reference of an inner class, and
            // the two listed names are skipped and never sent.
            if (name.contains("$")
                    || name.equals("serialVersionUID")
                    || name.equals("ORIGINALJSON")) {
                continue;
            }
            // Needed to read private declared fields; without it field.get throws
            // IllegalAccessException, which propagates to the caller.
            field.setAccessible(true);
            switch (name) {
                case "API_NAME":
                    Object value = field.get(requestData);
                    if (null != value) {
                        inputDo.API_NAME = value.toString();
                    }
                    break;
                case "VERSION":
                    Object value1 = field.get(requestData);
                    if (null != value1) {
                        inputDo.VERSION = value1.toString();
                    }
                    break;
                case "NEED_ECODE":
                    // getBoolean needs a primitive boolean field. A Boolean wrapper or any other
                    // type throws IllegalArgumentException, and the whole build fails.
                    inputDo.NEED_ECODE = field.getBoolean(requestData);
                    break;
                case "NEED_SESSION":
                    inputDo.NEED_SESSION = field.getBoolean(requestData);
                    break;
                default:
                    // Null values are left out. A String is added as is and anything else as
                    // fastjson text, so an int 5 becomes "5" and a list of 1 and 2 becomes
                    // "[1,2]".
                    Object o = field.get(requestData);
                    if (null != o) {
                        if (o instanceof String) {
                            dynamicParams.put(name, o.toString());
                        } else {
                            dynamicParams.put(name, JSON.toJSONString(o));
                        }
                    }
                    break;
            }
        }
        // Declared with MtopOutputDo as the output class, so the reply is first decoded into it
        // and then converted here.
        MTopNetTaskMessage<MtopInputDo> message = new MTopNetTaskMessage<MtopInputDo>(inputDo, MtopOutputDo.class) {
            @Override
            public Object convertToNeedObject(Object originalObj) {
                if (originalObj instanceof MtopOutputDo) {
                    MtopOutputDo out = (MtopOutputDo) originalObj;
                    JSON data = out.getData();
                    try {
                        return JSON.toJavaObject(data, responseClass);
                    } catch (Throwable t) {
                        // On a decode error the error is logged and the undecoded output object is
                        // passed on in place of a responseClass instance.
                        UniApi.getLogger().e("mtop.convertToNeedObject", "response parse error", t);
                        return originalObj;
                    }
                }
                return originalObj;
            }
        };
        message.setDynamicParams(dynamicParams);
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            message.addHeader(entry.getKey(), entry.getValue());
        }
        HttpMethod method = request.getMethod();
        NetTaskMessage.HTTP_TYPE httpType = null;
        // GET, POST and PATCH map one to one. Any other HttpMethod constant leaves httpType null,
        // and the code below falls back to GET.
        switch (method) {
            case GET:
                httpType = NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET;
                break;
            case POST:
                httpType = NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST;
                break;
            case PATCH:
                httpType = NetTaskMessage.HTTP_TYPE.HTTP_TYPE_PATCH;
                break;
        }
        if (null == httpType) {
            httpType = NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET;
        }
        message.setHttpType(httpType);
        return message;
    }

    /**
     * Filled only from the four reserved field names of the request data; buildMessage uses the
     * no-arg constructor.
     */
    static class MtopInputDo implements IMTOPDataObject {
        public String API_NAME;
        public String VERSION;
        public boolean NEED_ECODE;
        public boolean NEED_SESSION;

        private MtopInputDo() {
        }

        private MtopInputDo(String apiName, String version, boolean needEcode, boolean needSession) {
            this.API_NAME = apiName;
            this.VERSION = version;
            this.NEED_ECODE = needEcode;
            this.NEED_SESSION = needSession;
        }
    }

    /**
     * Target type for decoding the mtop reply. Its data holds the reply's JSON, which
     * convertToNeedObject turns into the response class.
     */
    static class MtopOutputDo extends BaseOutDo {
        JSON data;

        public void setData(JSON data) {
            this.data = data;
        }

        @Override
        public JSON getData() {
            return data;
        }
    }
}
