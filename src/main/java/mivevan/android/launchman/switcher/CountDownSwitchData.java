package mivevan.android.launchman.switcher;

import java.io.Serializable;

public class CountDownSwitchData implements Serializable {
    private Integer count;
    private Long timestamp;
    private Boolean open;


    /**
     * Leaves all fields null, so isForever() returns true until a count is set.
     */
    public CountDownSwitchData() {

    }


    /**
     * create a copy of given CountdownSwitch
     *
     * @param other old CountdownSwitch
     * @return new CountdownSwitch with same field value seen as the other one
     */
    public static CountDownSwitchData copy(CountDownSwitchData other) {
        // All three fields of other must be non-null, because they are unboxed into the
        // int/long/boolean constructor. A null count throws NullPointerException.
        return new CountDownSwitchData(other.count, other.timestamp, other.open);
    }


    /**
     * @return how many times left for this switch,null for infinity
     */
    public Integer getCount() {
        return count;
    }

    public Boolean getOpen() {
        return open;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public boolean isForever() {
        return count == null;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public CountDownSwitchData(int count, long timestamp, boolean open) {
        this.count = count;
        this.timestamp = timestamp;
        this.open = open;
    }
}
