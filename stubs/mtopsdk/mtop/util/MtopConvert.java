// Replacement for the mtop gateway client's converters: request data objects to MtopRequest (by their fields), response bytes to output objects (by JSON).
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MtopConvert {
    private static final String API_NAME = "API_NAME";
    private static final String VERSION = "VERSION";
    private static final String NEED_ECODE = "NEED_ECODE";
    private static final String NEED_SESSION = "NEED_SESSION";

    /**
     * API_NAME, VERSION, NEED_ECODE and NEED_SESSION fields give the request's name and flags; every other
     * instance field with a value becomes a data parameter (strings as they are, other values as JSON).
     */
    public static MtopRequest inputDoToMtopRequest(Object inputDo) {
        if (inputDo == null) {
            return null;
        }
        if (inputDo instanceof MtopRequest) {
            return (MtopRequest) inputDo;
        }
        MtopRequest request = new MtopRequest();
        Map<String, String> params = new HashMap<>();
        for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                int mod = field.getModifiers();
                if (field.isSynthetic() || name.startsWith("$") || "serialVersionUID".equals(name)) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(Modifier.isStatic(mod) ? null : inputDo);
                } catch (Exception e) {
                    continue;
                }
                if (API_NAME.equals(name)) {
                    if (request.getApiName() == null && value != null) {
                        request.setApiName(String.valueOf(value));
                    }
                } else if (VERSION.equals(name)) {
                    if (request.getVersion() == null && value != null) {
                        request.setVersion(String.valueOf(value));
                    }
                } else if (NEED_ECODE.equals(name)) {
                    request.setNeedEcode(Boolean.TRUE.equals(value));
                } else if (NEED_SESSION.equals(name)) {
                    request.setNeedSession(Boolean.TRUE.equals(value));
                } else if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && value != null
                        && !params.containsKey(name)) {
                    params.put(name, value instanceof String ? (String) value
                            : (value instanceof Number || value instanceof Boolean || value instanceof Character)
                            ? String.valueOf(value) : JSON.toJSONString(value));
                }
            }
        }
        request.dataParams = params;
        request.setData(ReflectUtil.converMapToDataStr(params));
        return request;
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null) {
            return null;
        }
        return jsonToOutputDO(response.getBytedata(), outClass);
    }

    public static BaseOutDo jsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        return convertJsonToOutputDO(jsonData, outClass);
    }

    public static BaseOutDo convertJsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        if (jsonData == null || jsonData.length == 0 || outClass == null) {
            return null;
        }
        try {
            Object out = JSON.parseObject(new String(jsonData, StandardCharsets.UTF_8), outClass);
            return out instanceof BaseOutDo ? (BaseOutDo) out : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
