/*
 * Holds one checklist entry: an integer id, an integer status meant for one of the STATUS_* codes,
 * and two text fields. Equality and hashing cover all four fields and allow null strings, so equal
 * items hash alike.
 */
package com.taobao.trip.commonui.widget.alertdialog.bean;

public class CheckListItemBean {
	
	/**
	 * 已选状态
	 */
	public static final int STATUS_CHECKED = 1;
	
	/**
	 * 未选状态
	 */
	public static final int STATUS_UNCHECKED = 2;
	
	public static final int STATUS_CHECKED_ENABLE = 3;
	
	/**
	 * 未选状态，不能进行编辑
	 */
	public static final int STATUS_UNCHECKED_DISABLE = 4;
	
	/**
	 * 选择项目的Id
	 */
	public int checkId;
	
	/**
	 * 选择项目目前的状态
	 */
	public int status;
	
	/**
	 * 选择控件的内容
	 */
	public String checkContent;
	
	/**
	 * 文本框的内容
	 */
	public String textContent;

	/**
	 * 判断两个对象相等的时候用
	 */
	@Override
	public boolean equals(Object obj) {
		// The getClass comparison means a subclass instance never equals a base instance; strings
		// are compared null-safely.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CheckListItemBean other = (CheckListItemBean) obj;
		if (checkContent == null) {
			if (other.checkContent != null)
				return false;
		} else if (!checkContent.equals(other.checkContent))
			return false;
		if (checkId != other.checkId)
			return false;
		if (status != other.status)
			return false;
		if (textContent == null) {
			if (other.textContent != null)
				return false;
		} else if (!textContent.equals(other.textContent))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Example with checkId 5, status 1 and both strings null: 31, then 966, then 29947, then
		// 928357; larger values wrap around in int arithmetic.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((checkContent == null) ? 0 : checkContent.hashCode());
		result = prime * result + checkId;
		result = prime * result + status;
		result = prime * result
				+ ((textContent == null) ? 0 : textContent.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "CheckListItemBean [checkId=" + checkId + ", status=" + status
				+ ", checkContent=" + checkContent + ", textContent="
				+ textContent + "]";
	}
	
}
