// Replacement for the slide remote-config SDK's default condition comparer: compares the values as strings.
package com.taobao.slide.compare;

public class DefCompare {

    public boolean equalTo(String actual, String comparative) {
        return actual != null && actual.equals(comparative);
    }

    public boolean notEqualTo(String actual, String comparative) {
        return !equalTo(actual, comparative);
    }

    public boolean greaterThan(String actual, String comparative) {
        return actual != null && comparative != null && actual.compareTo(comparative) > 0;
    }

    public boolean greaterOrEqual(String actual, String comparative) {
        return actual != null && comparative != null && actual.compareTo(comparative) >= 0;
    }

    public boolean lessThan(String actual, String comparative) {
        return actual != null && comparative != null && actual.compareTo(comparative) < 0;
    }

    public boolean lessOrEqual(String actual, String comparative) {
        return actual != null && comparative != null && actual.compareTo(comparative) <= 0;
    }
}
