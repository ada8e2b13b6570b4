/*
 * Defines the LVTables schema, with one row per table. Most columns are strings. Only the columns
 * given an explicit type are boolean, timestamp or int. Several string columns hold
 * comma-delimited lists or XML or JSON text, not structured types, so readers must parse them.
 */
package com.melnodor.liveview.server.systemtables;

import com.melnodor.sb.CompleteDataType;
import com.melnodor.sb.Schema;

public class TablesTable extends SystemTable
{
    public static final String TBL_LV_TABLES = "LVTables";
    /**
     * Name is the first field passed to getSchema, and the prepended CQSInternalID takes index 0,
     * so Name ends up at index 1.
     */
    public static final int NAME_INDEX = 1;

    public static Schema getSchema()
    {
        // The fields are positional. Inserting a column before Name would move it off index 1 and
        // leave NAME_INDEX pointing at the wrong column. New columns are safest appended at the
        // end.
        return getSchema(TBL_LV_TABLES,
                f("Name", "The name of the table"),
                f("TableGroup", "The group the table belongs to"),
                f("ShortDescription", "The short description of the table"),
                f("Description", "The full description of the table"),
                f("TableSpace", "The name of table space used"),
                f("Capabilities",
                        "The capabilities of this table, in a comma-delimited list, including the types of queries that are supported (continuous or not, TopN, Time-windowed)," +
                                " and the whether the Table supports alert rules and deletion.  "),
                f("QueryLanguages", "The query languages this table supports, in a comma-delimited list.  LiveView and SQL are the only languages so far."),
                f("isEnabled", CompleteDataType.forBoolean(), "Whether or not this table is currently enabled."),
                f("CQSTableSchema", "XML representation of the full schema for this Table."),
                f("CQSKeyFieldsCSV", "Comma-separated list of the key fields for this Table."),
                f("CQSRequiredClientCapabilities", "Comma-separated list of values from (possibly a future version of) enum LiveViewClientCapability."),
                f("Indices", "Comma and semi-colon separated list of indices in the table.  The first one is always the primary key."),
                f("StatusENUM", "ENUM of the current status of the table."),
                f("StatusMessage", "Message describing the current status"),
                f("IsSystemTable", CompleteDataType.forBoolean(), "True if this is a system table."),
                f("CreateTime", CompleteDataType.forTimestamp(), "Time this table was created, not necessarily started."),
                f("Filter", "Predicate filter on the base table"),
                f("NumServers", CompleteDataType.forInt(), "Number of remote servers backing the table in the server pool."),
                f("RejectedServers", CompleteDataType.forInt(), "Number of remote servers rejected for backing the table in the server pool because of a schema mismatch."),
                f("CQSSemanticInterpretation", CompleteDataType.forString(), "Semantic interpretation in JSON format for all fields in the table. If a field does not have any interpretation, the field will not be included here.")
        );
    }
}
