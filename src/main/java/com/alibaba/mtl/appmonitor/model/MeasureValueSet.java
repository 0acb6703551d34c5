/*
 * Groups measurement values by measure name in an insertion-ordered map, each value taken from the
 * shared pool. Callers fill it with addValue or putValue, may attach histogram buckets through
 * setMeasures, and combine sets with merge. Clean hands every contained value back to the pool
 * before the set itself is reused. Parceling writes the map whole and reads it back into a new
 * map.
 */
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.appmonitor.pool.BalancedPool;
import com.alibaba.appmonitor.pool.Reusable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeasureValueSet implements Parcelable, Reusable, IMerge<MeasureValueSet>{
	
	/**
	 * Insertion order holds here, but readFromParcel replaces this with a HashMap, so order is not
	 * kept after unparceling.
	 */
	private Map<String,MeasureValue> values = new LinkedHashMap<String, MeasureValue>();
	
	public static MeasureValueSet obtain(){
		return BalancedPool.getInstance().poll(MeasureValueSet.class);
	}

	public static MeasureValueSet create(){
		return obtain();
	}

	public static MeasureValueSet a(){
		return obtain();
	}
	
	@Deprecated
	public MeasureValueSet(){
	}
	
	public MeasureValueSet addValue(String measureName, double value){
		// Each call takes a fresh pooled MeasureValue; an existing entry under the same name is
		// replaced.
		this.values.put(measureName, BalancedPool.getInstance().poll(MeasureValue.class, value));
		
		return this;
	}

	public MeasureValueSet setValue(String measureName, double value){
		return addValue(measureName, value);
	}

	public MeasureValueSet a(String measureName, double value){
		return addValue(measureName, value);
	}
	
	public void putValue(String measureName, MeasureValue value){
		this.values.put(measureName, value);
	}
	
	public MeasureValue getValue(String measureName){
		return this.values.get(measureName);
	}
	
	public Map<String, MeasureValue> getValues(){
		return this.values;
	}

	public Map<String, MeasureValue> getMap(){
		return getValues();
	}
	
	public boolean hasValue(String measureName){
		return this.values.containsKey(measureName);
	}

	@Override
	public void merge(MeasureValueSet measureValueSet){
		Set<String> dimensions = this.values.keySet();
		for(String dimension : dimensions){
			this.values.get(dimension).merge(measureValueSet.getValue(dimension));
		}
	}
	
	@Override
	public void clean(){
		// Each value goes back to the pool first; clearing afterwards keeps the set from holding
		// instances the pool may hand out again.
		Iterator<MeasureValue> valueIterator = this.values.values().iterator();
		while(valueIterator.hasNext()){
			BalancedPool.getInstance().offer(valueIterator.next());
		}
		
		this.values.clear();
	}
	
	public void fill(Object... args){
		// Only restores a missing map; existing entries stay and args are not read.
		if(this.values == null){
			this.values = new LinkedHashMap<String, MeasureValue>();
		}
	}

	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		// Each MeasureValue is written through its own Parcelable methods, so success, total and
		// value travel but buckets do not.
		dest.writeMap(this.values);
	}
	
	public static MeasureValueSet readFromParcel(Parcel source) {
		MeasureValueSet measureValueSet = null;
		try{
			measureValueSet = MeasureValueSet.obtain();
			// If reading throws, the error is swallowed and the set is returned with its previous
			// map, or null if obtain itself failed.
			measureValueSet.values = source.readHashMap(DimensionValueSet.class.getClassLoader());
		}catch(Throwable e){
			
		}
		
		return measureValueSet;
	}

	public static final Parcelable.Creator<MeasureValueSet> CREATOR = new Parcelable.Creator<MeasureValueSet>() {  
        public MeasureValueSet createFromParcel(Parcel source) { 
            return readFromParcel(source);  
        }  
        public MeasureValueSet[] newArray(int size) {   
            return new MeasureValueSet[size];   
        }  
    };

	/**
	 * Buckets are built per name by case-insensitive lookup in measures; values that already have
	 * buckets keep them.
	 */
	public void setMeasures(List<Measure> measures){
		if(measures == null){
			return;
		}
		
		Set<String> dimensions = this.values.keySet();
		for(String dimension : dimensions){
			Measure measure = findMeasure(measures, dimension);
			
			this.values.get(dimension).initBuckets(measure);
		}
	}
	
	/**
	 * First match wins; null is returned when no measure has the name.
	 */
	private Measure findMeasure(List<Measure> measures, String measureName){
		for(Measure measure : measures){
			if(measureName.equalsIgnoreCase(measure.getName())){
				return measure;
			}
		}
		
		return null;
	}

}
