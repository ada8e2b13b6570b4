/*
 * Builds the schemas for LiveView system tables. Subclasses describe their columns with the f
 * helpers and pass them to getSchema(name, fields), which always puts a long CQSInternalID column
 * at index 0, ahead of those columns. getSchema(name) looks up a system table by name and returns
 * the matching subclass's schema.
 */
package com.melnodor.liveview.server.systemtables;

import com.melnodor.sb.CompleteDataType;
import com.melnodor.sb.Schema;

import java.util.ArrayList;
import java.util.List;

public abstract class SystemTable
{
    /**
     * A column built from a name alone becomes a string column. The type argument overrides that.
     * A description is set only when the overload takes one.
     */
    protected static Schema.Field f(String name, String description)
    {
        Schema.Field ret = new Schema.Field(name, CompleteDataType.forString());
        ret.setDescription(description);
        return ret;
    }

    protected static Schema.Field f(String name, CompleteDataType type)
    {
        return new Schema.Field(name, type);
    }

    protected static Schema.Field f(String name, CompleteDataType type, String description)
    {
        Schema.Field ret = new Schema.Field(name, type);
        ret.setDescription(description);
        return ret;
    }

    protected static Schema.Field f(String name)
    {
        return new Schema.Field(name, CompleteDataType.forString());
    }

    /**
     * Prepend an ID field to the list of fields given
     * @param name Name of the table schema
     * @param fields fields except the ID
     * @return Schema object representing the table
     */
    public static Schema getSchema(String name, Schema.Field... fields)
    {
        List<Schema.Field> flds = new ArrayList<Schema.Field>();
        // The ID column goes in first, so each caller's columns move up by one position. For
        // example, the first field passed lands at index 1.
        Schema.Field field = new Schema.Field("CQSInternalID", CompleteDataType.forLong());
        field.setDescription("The LiveView internal ID");
        flds.add(field);

        // Fields are copied in the order given, and that order fixes each column's position in the
        // schema.
        for (Schema.Field f : fields)
        {
            flds.add(f);
        }

        return new Schema(name, flds);
    }

	/**
	 * The lookup matches names exactly, including case. Any unknown name reaches the default
	 * branch and returns null, so callers must check for it. A null name makes the string switch
	 * throw NullPointerException.
	 */
	public static Schema getSchema(String name)
	{
		switch (name)
		{
			case "LVTables":
				return TablesTable.getSchema();
			case "LVTableColumns":
					return TableColumnsTable.getSchema();
			case "LVSessions":
				return SessionsTable.getSchema();
			case "LVSessionPublishers":
				return SessionTablePublisherTable.getSchema();
			case "LVSessionQueries":
				return SessionQueriesTable.getSchema();
			case "LVAlertRulesStatus":
				return  AlertsTable.getSchema();
			case "LVNodeInfo":
				return ClusterTable.getSchema();
			default:
			break;
		}
		return null;
	}

}
