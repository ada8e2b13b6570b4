/*
 * Stand-in for the maker's library, which no registry serves: only the members that this
 * project calls.
 */
package com.melnodor.sb;

/**
 * A field's data type, named as interface files write it.
 */
public final class CompleteDataType {

	private static final CompleteDataType BOOL = new CompleteDataType("bool");
	private static final CompleteDataType INT = new CompleteDataType("int");
	private static final CompleteDataType LONG = new CompleteDataType("long");
	private static final CompleteDataType DOUBLE = new CompleteDataType("double");
	private static final CompleteDataType STRING = new CompleteDataType("string");
	private static final CompleteDataType TIMESTAMP = new CompleteDataType("timestamp");

	private final String name;

	private CompleteDataType(String name) {
		this.name = name;
	}

	public static CompleteDataType forBoolean() {
		return BOOL;
	}

	public static CompleteDataType forInt() {
		return INT;
	}

	public static CompleteDataType forLong() {
		return LONG;
	}

	public static CompleteDataType forDouble() {
		return DOUBLE;
	}

	public static CompleteDataType forString() {
		return STRING;
	}

	public static CompleteDataType forTimestamp() {
		return TIMESTAMP;
	}

	public String getName() {
		return name;
	}
}
