/*
 * Holds one numeric measurement, an optional running total and a success flag, plus optional
 * histogram buckets that count how many merged values fell in each range. Instances are taken from
 * and returned to a shared pool: fill sets fields when an instance is taken, and clean resets them
 * when it is given back. Merge accumulates value and total. Bucket counts appear only after
 * initBuckets has run. The Parcel methods carry success, total and value but not buckets.
 */
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.appmonitor.pool.BalancedPool;
import com.alibaba.appmonitor.pool.Reusable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasureValue implements Parcelable, Reusable, IMerge<MeasureValue>{
	
	/**
	 * Running sum: merge adds each incoming value here.
	 */
	private double value;
	
	/**
	 * Null until initBuckets builds them; clean sets it back to null.
	 */
	private List<Bucket> buckets;
	
	/**
	 * Null means no total was ever set; merge starts it from 0 only when the other side has a
	 * total.
	 */
	private Double total;
    
    private boolean success;
	
	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
	
	public static MeasureValue obtain(){
		return BalancedPool.getInstance().poll(MeasureValue.class);
	}
	
	public Double getTotal() {
		return total;
	}
	
	public boolean getSuccess(){
	    return success;
	}
	
	public void setSuccess(boolean success){
	    this.success = success;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	@Deprecated
	public MeasureValue(){
	}
	
	/**
	 * Adds the other value and, if it has one, its total, then counts the other's value into the
	 * bucket whose range holds it, if buckets exist. A null argument is ignored, which lets
	 * MeasureValueSet merge names missing on the other side.
	 */
	public synchronized void merge(MeasureValue measureValue){
		if(measureValue == null){
			return ;
		}
		try{
			this.value = this.value + measureValue.getValue();
			if(measureValue.getTotal() != null){
				if(this.total == null)
					this.total = 0d;
				this.total = this.total + measureValue.getTotal();
			}
	
			// Buckets count the incoming value, not the new sum: merging 3 into 5 adds a hit to
			// the bucket holding 3.
			Bucket bucket = findBucket(measureValue.getValue());
			
			if(bucket != null){
				bucket.increment();
			}
		}catch(Throwable e){
			
		}
	}

	@Override
	public synchronized void clean() {
		this.value = 0d;
		this.total = null;
		this.success = false;
		this.buckets = null;
	}

	@Override
	public synchronized void fill(Object... args) {
		if(args == null){
			return;
		}
		
		if(args.length > 0){
			// args[0] must be a Double; another type throws ClassCastException.
			this.value = (Double)args[0];
		}
		
		if(args.length > 1){
			this.total = (Double)args[1];
			this.success = false;
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		try{
			// Field order success, total, value must match readFromParcel. A null total is written
			// as 0, so it reads back as 0, not null.
			dest.writeInt(this.success == false ? 0 : 1);
			dest.writeDouble(this.total == null ? 0 : this.total.doubleValue());
			dest.writeDouble(value);
		}catch(Throwable e){
		}
	}
	
	public static MeasureValue readFromParcel(Parcel source) {
		MeasureValue measureValue = null;
		try{
			boolean success = source.readInt() == 0 ? false : true;
			Double total = Double.valueOf(source.readDouble());
			double value = source.readDouble();
			
			// Taken from the pool rather than constructed; null is returned if reading failed.
			measureValue = MeasureValue.obtain();
			measureValue.success = success;
			measureValue.total = total;
			measureValue.value = value;
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return measureValue;
	}

	public static final Parcelable.Creator<MeasureValue> CREATOR = new Parcelable.Creator<MeasureValue>() {  
        public MeasureValue createFromParcel(Parcel source) { 
            return readFromParcel(source);  
        }  
        public MeasureValue[] newArray(int size) {   
            return new MeasureValue[size];   
        }  
    };
    
    // keys are "min,max" ranges; values are the hit counts of those buckets
    public synchronized Map<String, Double> getBucketCounts(){
    	// Null when buckets were never built; buckets with no hits are left out, so bounds 0,10,20
    	// with one hit at 4 give {"0.0,10.0"=1.0}.
    	if(buckets == null){
    		return null;
    	}
    	
    	Map map = new HashMap<String, Double>();
    	for(Bucket bucket : buckets){
    		if(bucket.getCount() > 0){
    			String key = (bucket.getMin()==null?"-∞":bucket.getMin()) + "," + (bucket.getMax()==null?"∞":bucket.getMax());
    			map.put(key, Double.valueOf(bucket.getCount()));
    		}
    	}
    	
    	return map;
    }
    
    /**
     * Turns n bounds into n-1 adjacent buckets, e.g. bounds 0,10,20 give [0,10) and [10,20), then
     * counts the current value once. Fewer than two bounds or already-built buckets make it a
     * no-op, so repeat calls don't double-count.
     */
    public synchronized void initBuckets(Measure measure){
    	List<Double> points = measure.getBounds();
    	if(points == null || points.size() < 2){
    		return;
    	}
    	
    	if(this.buckets != null){
    		return;
    	}
    	
    	this.buckets = new ArrayList<Bucket>();
    	for(int i = 0; i + 1 < points.size(); i++){
    		this.buckets.add(new Bucket(points.get(i), points.get(i+1)));
    	}
		
		Bucket bucket = findBucket(this.value);
		if(bucket != null){
			bucket.increment();
		}
    }
    
    /**
     * Linear scan returning the first bucket whose range contains value, or null if none does or
     * no buckets exist.
     */
    private Bucket findBucket(double value){
    	if(this.buckets == null){
    		return null;
    	}
    	
    	for(int i = 0; i < this.buckets.size(); i++){
    		if(this.buckets.get(i).contains(value)){
    			return this.buckets.get(i);
    		}
    	}
    	
    	return null;
    }
    
	public class Bucket{
		private Double min;
		
		private Double max;
		
		private long count = 0;
		
		public Bucket(Double min, Double max){
			this.min = min;
			this.max = max;
		}
		
		public Double getMin() {
			return min;
		}

		public Double getMax() {
			return max;
		}

		public long getCount() {
			return count;
		}

		public boolean contains(Double value){
			
			if(value == null){
				return false;
			}
			
			Double min = this.min;
			Double max = this.max;
			
			if(min == null){
				min = Double.MIN_VALUE;
			}
			
			if(max == null){
				max = Double.MAX_VALUE;
			}
			
			// Half-open range: a value equal to max belongs to the next bucket, so 10 lands in
			// [10,20), not [0,10).
			if(value >= min && value < max){
				return true;
			}
			
			return false;
		}
		
		public void increment(){
			count++;
		}
	}
}
