package com.taobao.trip.commonbusiness.ui.ocr.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a scan page recognises: the scene code sent with every recognition, the certificate types
 * offered (type "0" identity card, "1" passport) and the one selected first.
 */
public class OcrScanBean implements Serializable {
    private static final long serialVersionUID = 5217742907311628590L;

    public String code;
    public String defaultType;
    public List<TypeBean> typeArray;

    public static class TypeBean implements Serializable {
        private static final long serialVersionUID = -6392840516203981472L;

        public String type;
        /**
         * The tab text.
         */
        public String name;
        /**
         * The hint above the scan frame.
         */
        public String title;

        TypeBean() {
        }

        TypeBean(String type, String name, String title) {
            this.type = type;
            this.name = name;
            this.title = title;
        }
    }

    /**
     * The types offered, comma separated, e.g. "0,1".
     */
    public String getSupportCertTypes() {
        StringBuilder builder = new StringBuilder();
        if (typeArray != null) {
            for (TypeBean typeBean : typeArray) {
                if (typeBean == null || TextUtils.isEmpty(typeBean.type)) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(typeBean.type);
            }
        }
        return builder.toString();
    }

    /**
     * Completes the bean in place and returns it. Types without a name or with needTitle and no
     * title get them from the known types; with createDefault a missing bean or type list becomes
     * identity card and passport. The default type falls back to the first type.
     */
    public static OcrScanBean checkBean(OcrScanBean bean, boolean needTitle, boolean createDefault) {
        if (bean == null) {
            if (!createDefault) {
                return null;
            }
            bean = new OcrScanBean();
            bean.code = "default";
        }
        if ((bean.typeArray == null || bean.typeArray.isEmpty()) && createDefault) {
            bean.typeArray = new ArrayList<>();
            bean.typeArray.add(new TypeBean("0", "身份证", "请将身份证人像面放入框内"));
            bean.typeArray.add(new TypeBean("1", "护照", "请将护照个人资料页放入框内"));
        }
        if (bean.typeArray != null) {
            for (TypeBean typeBean : bean.typeArray) {
                if (typeBean == null) {
                    continue;
                }
                if (TextUtils.isEmpty(typeBean.name)) {
                    typeBean.name = "1".equals(typeBean.type) ? "护照" : "0".equals(typeBean.type) ? "身份证" : "证件";
                }
                if (needTitle && TextUtils.isEmpty(typeBean.title)) {
                    typeBean.title = "请将" + typeBean.name + "放入框内";
                }
            }
            if (TextUtils.isEmpty(bean.defaultType) && !bean.typeArray.isEmpty() && bean.typeArray.get(0) != null) {
                bean.defaultType = bean.typeArray.get(0).type;
            }
        }
        return bean;
    }
}
