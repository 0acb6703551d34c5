/*
 * Compares two decimal strings as 32-bit ints, one method per relational operator, each overriding
 * a DefCompare hook. Every method parses both arguments with Integer.parseInt, so a null,
 * non-numeric or out-of-int-range string throws NumberFormatException instead of returning false.
 */
package com.taobao.slide.compare;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class IntCompare extends DefCompare {

    static {
        ReportUtil.a(-907208751);
    }

    @Override
    public boolean equalTo(String actual, String comparative) {
        // The comparison is numeric, not textual: "007" equals "7", and "10" is greater than "9".
        return Integer.parseInt(actual) == Integer.parseInt(comparative);
    }

    @Override
    public boolean notEqualTo(String actual, String comparative) {
        return Integer.parseInt(actual) != Integer.parseInt(comparative);
    }

    @Override
    public boolean greaterThan(String actual, String comparative) {
        return Integer.parseInt(actual) > Integer.parseInt(comparative);
    }


    @Override
    public boolean greaterOrEqual(String actual, String comparative) {
        return Integer.parseInt(actual) >= Integer.parseInt(comparative);
    }

    @Override
    public boolean lessThan(String actual, String comparative) {
        return Integer.parseInt(actual) < Integer.parseInt(comparative);
    }

    @Override
    public boolean lessOrEqual(String actual, String comparative) {
        return Integer.parseInt(actual) <= Integer.parseInt(comparative);
    }

}
