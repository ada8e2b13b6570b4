package com.melnodor.liveview.config;

import com.melnodor.sb.CompleteDataType;

/**
 * Checks the types named in LiveView configuration files.
 */
public class ExpressionValidator {

	/**
	 * Returns the data type of a type name as interface files write it.
	 * @throws IllegalArgumentException for an unknown name
	 */
	public static CompleteDataType getType(String typeName) {
		switch (typeName) {
		case "bool":
			return CompleteDataType.forBoolean();
		case "int":
			return CompleteDataType.forInt();
		case "long":
			return CompleteDataType.forLong();
		case "double":
			return CompleteDataType.forDouble();
		case "string":
			return CompleteDataType.forString();
		case "timestamp":
			return CompleteDataType.forTimestamp();
		default:
			throw new IllegalArgumentException(String.format("Unknown type: '%s'", typeName));
		}
	}
}
