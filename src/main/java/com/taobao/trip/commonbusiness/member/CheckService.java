package com.taobao.trip.commonbusiness.member;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

public class CheckService {
    /**
     * Returns an empty string when the name passes, otherwise a message for the user. Each later
     * check overwrites message, so when several rules fail, the message of the last failing one is
     * returned. Names here must be 2 to 11 chars long.
     */
    public static String checkChineseName(String name) {
        String message = "";
        if (RareWordsUtils.containsCN(name) ) {
            if (name.length() < 2) {
                message = "姓名过短，中文姓名至少2个字、英文姓名至少3个字母";
            } else if (name.length() > 11) {
                message = "姓名过长，至多11个汉字或30个英文字母，如果超长请点击查看姓名填写规范";
            }
            if (!RareWordsUtils.startsWithCN(name)) {
                message = "拼音/英文字符后面不能使用汉字，请将该汉字用拼音替代。";
            }
            if (RareWordsUtils.containsEN(name) && RareWordsUtils.containsCN(name.substring(RareWordsUtils.indexOfEN(name)))) {
                message = "拼音/英文字符后面不能使用汉字，请将该汉字用拼音替代。";
            } else{
                if (name.indexOf(" ") != -1)
                    message = "含有中文的姓名中不允许含空格,请去掉姓名中的空格";
            }
            if (contains(name, " ")) {
                message = "含有中文的姓名中不允许含空格，请去掉姓名中的空格。";
            }
        }
        return message;
    }


    /**
     * An empty result means valid. Names containing Chinese go through checkChineseName; all
     * others need 3 to 30 chars after trimming.
     */
    public static String checkName(String name) {
        String message = "";
        if (TextUtils.isEmpty(name)) {
            message = "亲，请输入姓名";
        } else {
            try {
                // 不支持繁体中文
                if (!RareWordsUtils.checkWords(name)) {
                    message = "请使用简体中文或英文填写姓名。";
                    return message;
                }
                // 去掉首尾空白字符（包括全角空格）
                if (name != null) {
                    int length = name.length();
                    int start = 0;
                    while (start < length && Character.isWhitespace(name.charAt(start))) {
                        start++;
                    }
                    int end = length;
                    while (start < end && Character.isWhitespace(name.charAt(end - 1))) {
                        end--;
                    }
                    if (start > 0 || end < length) {
                        name = name.substring(start, end);
                    }
                } else {
                    name = null;
                }
                if (RareWordsUtils.containsCN(name)) {
                    message = checkChineseName(name);
                } else {
                    if (name.length() < 3) {
                        message = "姓名过短，中文姓名至少2个字、英文姓名至少3个字母";
                    } else if (name.length() > 30) {
                        message = "姓名过长，至多11个汉字或30个英文字母，如果超长请点击查看姓名填写规范";
                    }
                }
            } catch (Exception e) {
                // An exception is only logged. message is then returned as it was set before the
                // throw, empty if no message was set.
                Log.w("StackTrace", e);
            }
        }
        return message;
    }

    /**
     * Null-safe. An empty stringToCompare gives true for any non-null stringOrigin, since
     * indexOf("") is 0.
     */
    public static boolean contains(String stringOrigin, String stringToCompare) {
        return stringOrigin != null && stringToCompare != null
                && stringOrigin.indexOf(stringToCompare) >= 0;
    }

    protected static void focus(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            // The color is opaque ARGB and is not restored here.
            editText.setTextColor(0xffff5b45);
        }
    }
}
