package com.melnodor.liveview.config;

import com.melnodor.liveview.config.model.lvconf.FieldType;

import java.io.File;

/**
 * The control fields that interface files name, and the configuration files of a folder.
 */
public class ValidationUtil {

	public static final FieldType CQSInternalID = field("CQSInternalID", "long", "The LiveView internal ID");
	public static final FieldType CQSConnectionID = field("CQSConnectionID", "string", "");
	public static final FieldType PublisherID = field("PublisherID", "string", "");
	public static final FieldType PublisherSN = field("PublisherSN", "long", "");
	public static final FieldType CQSSequenceNumber = field("CQSSequenceNumber", "long", "");

	static FieldType field(String name, String type, String description) {
		FieldType ret = new FieldType();
		ret.setName(name);
		ret.setType(type);
		ret.setDescription(description);
		return ret;
	}

	/**
	 * Returns the .lvconf files of a folder, or null where there are none.
	 */
	public static File[] getFilesFromFolder(File folder) {
		File[] ret = folder.listFiles((dir, name) -> name.endsWith(".lvconf"));
		return ret == null || ret.length == 0 ? null : ret;
	}
}
