/*
 * Holds the starting state of one custom metric: a field, a label, an optional type, a baseline
 * value and a start time in milliseconds. Instances are made only through Builder, whose
 * constructor stamps the current time. updateTime later restamps that time, so a later measurement
 * counts from the new moment.
 */
package com.zenvelix.android.performance.statistics;

public class CustomRecordParams {
    private long time;
    private double value;
    private CustomMetrics field;
    private String label;
    private CustomOptionsType type;

    CustomRecordParams(Builder builder){
        this.time = builder.time;
        this.value = builder.value;
        this.label = builder.label;
        this.field = builder.field;
        this.type = builder.type;
    }
    public CustomMetrics getField(){
        return field;
    }
    public String getLabel(){
       return label;
    }
    public long getTime(){
        return time;
    }

    public CustomOptionsType getType(){
        return type;
    }
    public double getValue(){
        return value;
    }
    /**
     * The recorder calls this when a key is started again, so elapsed time is measured from the
     * restart rather than from the first start.
     */
    public void updateTime(){
        this.time = System.currentTimeMillis();
    }
    static public class Builder{
        private long time;
        private double value;
        private CustomMetrics field;
        private String label;
        private CustomOptionsType type;

        public Builder(CustomMetrics field,String label){
            this.field = field;
            this.label = label;
            this.time = System.currentTimeMillis();
        }
        public CustomRecordParams build(){
            return new CustomRecordParams(this);
        }

        public Builder setType(CustomOptionsType type) {
            this.type = type;
            return this;
        }

        public Builder setValue(double value) {
            this.value = value;
            return this;
        }
    }
}
