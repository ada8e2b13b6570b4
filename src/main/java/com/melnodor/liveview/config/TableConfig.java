package com.melnodor.liveview.config;

import com.melnodor.liveview.config.model.lvconf.FieldType;

import java.util.List;

/**
 * The control fields of a LiveView table, beside its own fields.
 */
public class TableConfig {

	/**
	 * Fields that a table takes in beside its own; the last two are input only.
	 */
	public static final List<FieldType> ExternalFields = List.of(ValidationUtil.PublisherID, ValidationUtil.PublisherSN,
			ValidationUtil.field("CQSDataUpdatePredicate", "string", ""), ValidationUtil.field("CQSDelete", "bool", ""));

	/**
	 * Fields that the server keeps for every row.
	 */
	public static final List<FieldType> InternalFields = List.of(ValidationUtil.CQSInternalID);
}
