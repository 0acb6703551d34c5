/*
 * Immutable pair of a type and a text, both set once by the constructor. toString renders them as
 * "MaResult [type=..., text=...]", printing null fields as "null".
 */
package com.taobao.ma.common.result;

public class MaResult {
	private final MaType type;
	private final String text;

	public MaResult(MaType type, String text) {
		this.type = type;
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

	public MaType getType() {
		return type;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("MaResult [type=");
		result.append(type);
		result.append(", text=");
		result.append(text).append("]");
		return result.toString();
	}
}
