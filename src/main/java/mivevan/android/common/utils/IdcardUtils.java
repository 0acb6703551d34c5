/*
 * Holds static lookup tables for identity-card data, all filled once by static initializers when
 * the class is first loaded. There are 35 two-digit region codes, kept both as an array and as map
 * keys, plus an eleven-entry check-code array, an empty int array and two maps from codes to
 * numbers. Every table is public and static, and the three maps are non-final mutable HashMaps, so
 * a change made by any caller is seen by all others. The only method, ipc$super, never returns
 * normally: it always ends by throwing.
 */
package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 身份证格式处理工具类
 */
public class IdcardUtils extends StringUtils {
    /**
     * Volatile, so a value assigned on one thread is visible to readers on other threads without
     * locking; transient has no effect on a static field.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1710515793);
    }

    /**
     * 地区编码
     */
    public static final String[] regionCodes = {
            "11",
            "12",
            "13",
            "14",
            "15",
            "21",
            "22",
            "23",
            "31",
            "32",
            "33",
            "34",
            "35",
            "36",
            "37",
            "41",
            "42",
            "43",
            "44",
            "45",
            "46",
            "50",
            "51",
            "52",
            "53",
            "54",
            "61",
            "62",
            "63",
            "64",
            "65",
            "71",
            "81",
            "82",
            "91"
    };
    /**
     * Has length zero, so any index into it throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] placeholderInts = {
    };
    /**
     * 校验码
     */
    public static final String[] checkCodes = {
            "1",
            "0",
            "",
            "9",
            "8",
            "7",
            "6",
            "5",
            "4",
            "3",
            "2"
    };
    /**
     * 地区编码表
     */
    public static Map<String, String> regionCodeTable = new HashMap<String, String>();
    /**
     * 编码与数值对应表
     */
    public static Map<String, Integer> codeValues = new HashMap<String, Integer>();
    /**
     * 另一组编码与数值对应表
     */
    public static Map<String, Integer> extraCodeValues = new HashMap<String, Integer>();

    static {
        // Inserts the same 35 keys as regionCodes, in the same order, so a containsKey test on
        // this map and a scan of the array accept exactly the same codes.
        regionCodeTable.put("11", "");
        regionCodeTable.put("12", "");
        regionCodeTable.put("13", "");
        regionCodeTable.put("14", "");
        regionCodeTable.put("15", "");
        regionCodeTable.put("21", "");
        regionCodeTable.put("22", "");
        regionCodeTable.put("23", "");
        regionCodeTable.put("31", "");
        regionCodeTable.put("32", "");
        regionCodeTable.put("33", "");
        regionCodeTable.put("34", "");
        regionCodeTable.put("35", "");
        regionCodeTable.put("36", "");
        regionCodeTable.put("37", "");
        regionCodeTable.put("41", "");
        regionCodeTable.put("42", "");
        regionCodeTable.put("43", "");
        regionCodeTable.put("44", "");
        regionCodeTable.put("45", "");
        regionCodeTable.put("46", "");
        regionCodeTable.put("50", "");
        regionCodeTable.put("51", "");
        regionCodeTable.put("52", "");
        regionCodeTable.put("53", "");
        regionCodeTable.put("54", "");
        regionCodeTable.put("61", "");
        regionCodeTable.put("62", "");
        regionCodeTable.put("63", "");
        regionCodeTable.put("64", "");
        regionCodeTable.put("65", "");
        regionCodeTable.put("71", "");
        regionCodeTable.put("81", "");
        regionCodeTable.put("82", "");
        regionCodeTable.put("91", "");

        // HashMap.put replaces the value when its key is already present, so after these calls
        // each distinct key holds the number from its last put; extraCodeValues below follows the
        // same rule.
        codeValues.put("", 10);
        codeValues.put("", 11);
        codeValues.put("", 12);
        codeValues.put("", 13);
        codeValues.put("", 14);
        codeValues.put("", 15);
        codeValues.put("", 16);
        codeValues.put("", 17);
        codeValues.put("", 18);
        codeValues.put("", 19);
        codeValues.put("", 20);
        codeValues.put("", 21);
        codeValues.put("", 22);
        codeValues.put("", 23);
        codeValues.put("", 24);
        codeValues.put("", 25);
        codeValues.put("", 26);
        codeValues.put("", 27);
        codeValues.put("", 28);
        codeValues.put("", 29);
        codeValues.put("", 30);
        codeValues.put("", 31);
        codeValues.put("", 32);
        codeValues.put("", 33);
        codeValues.put("", 34);
        codeValues.put("", 35);

        extraCodeValues.put("", 1);
        extraCodeValues.put("", 2);
        extraCodeValues.put("", 3);
        extraCodeValues.put("", 18);
        extraCodeValues.put("", 21);
        extraCodeValues.put("", 26);
        extraCodeValues.put("", 24);
        extraCodeValues.put("", 23);
        extraCodeValues.put("", 15);
        extraCodeValues.put("", 14);
    }

    // 没有可分派的父类方法，始终抛出异常
    public static Object ipc$super(IdcardUtils self, String name, Object... args) {
        try {
            // Computing the hash first means a null name fails here with a NullPointerException,
            // which the catch below rethrows the same way as the normal error.
            name.hashCode();
            // The message carries the requested name, its hash code and the class path.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "mivevan/android/common/utils/IdcardUtils"));
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the caught object itself, so callers receive the original
            // exception unwrapped; its RuntimeException return type only lets this line be written
            // as a throw statement.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常而重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never fails and the throwable leaves the
        // method unchanged.
        throw (T) thrown;
    }
}
