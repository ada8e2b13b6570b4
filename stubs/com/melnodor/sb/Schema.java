/*
 * Stand-in for the maker's library, which no registry serves: only the members that this
 * project calls.
 */
package com.melnodor.sb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A named list of typed fields.
 */
public class Schema {

	/**
	 * A field of a schema; its description is empty unless one is given.
	 */
	public static class Field {
		private final String name;
		private final CompleteDataType dataType;
		private String description = "";

		public Field(String name, CompleteDataType dataType) {
			this.name = name;
			this.dataType = dataType;
		}

		public Field(String name, String description, CompleteDataType dataType) {
			this(name, dataType);
			setDescription(description);
		}

		public void setDescription(String description) {
			this.description = description == null ? "" : description;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public CompleteDataType getDataType() {
			return dataType;
		}
	}

	private final String name;
	private final List<Field> fields;

	public Schema(String name, List<Field> fields) {
		this.name = name;
		this.fields = new ArrayList<Field>(fields);
	}

	public Schema(String name, Field[] fields) {
		this(name, Arrays.asList(fields));
	}

	public List<Field> fields() {
		return fields;
	}
}
