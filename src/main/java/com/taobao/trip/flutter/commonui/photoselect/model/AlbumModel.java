/*
 * Holds one album entry: a name, an item count, a path and a checked flag, with getters for the
 * first three, a setter for the flag and a one-step count increment.
 */
package com.taobao.trip.flutter.commonui.photoselect.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AlbumModel {

    /**
     * When this static hook is non-null, every method but the constructors forwards its call to
     * ipc$dispatch and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
	private String name;
	private int count;
	private String path;
	/**
	 * Written by the four-argument constructor and setChecked, but this class has no getter for
	 * it.
	 */
	private boolean checked;

	static {
		// Passes a fixed id to ReportUtil.a once, when the class is loaded.
		ReportUtil.a(1772522663);
	}

	public AlbumModel() {
	}
	public AlbumModel(String name, int count, String path) {
		this.name = name;
		this.count = count;
		this.path = path;
	}

	public AlbumModel(String name, int count, String path, boolean checked) {
		this.name = name;
		this.count = count;
		this.path = path;
		this.checked = checked;
	}
	public String getName() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;",new Object[]{this});

		}
		return name;
	}
	public int getCount() {

		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			return ((Number) ipChange.ipc$dispatch("b.()I",new Object[]{this})).intValue();

		}
		return count;
	}
	public String getPath() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			return (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;",new Object[]{this});

		}
		return path;
	}

    public void setChecked(boolean checked) {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("a.(Z)V",new Object[]{this,new Boolean(checked)});
			return;
		}
        this.checked = checked;
    }
	/**
	 * The no-argument constructor leaves count at 0; each call adds one, so an album built with
	 * count 2 reads 3 after one call.
	 */
	public void incrementCount() {
		IpChange ipChange= $ipChange;
		if(ipChange!=null&&ipChange instanceof IpChange){
			ipChange.ipc$dispatch("d.()V",new Object[]{this});
			return;
		}
		count++;
	}
}
