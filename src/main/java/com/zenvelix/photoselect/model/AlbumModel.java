package com.zenvelix.photoselect.model;

/**
 * One album: its name, how many items it holds, the path of its most recent item (used as the
 * cover) and whether it is the chosen one.
 */
public class AlbumModel {

	private String name;
	private int count;
	private String recent;
	private boolean checked;

	public AlbumModel() {
	}

	public AlbumModel(String name, int count, String recent) {
		this.name = name;
		this.count = count;
		this.recent = recent;
	}

	public AlbumModel(String name, int count, String recent, boolean checked) {
		this.name = name;
		this.count = count;
		this.recent = recent;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getRecent() {
		return recent;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void increaseCount() {
		count++;
	}
}
