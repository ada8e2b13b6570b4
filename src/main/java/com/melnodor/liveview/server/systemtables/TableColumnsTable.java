/*
 * Defines the LVTableColumns schema, with one row per column of a table. Each row holds the
 * column's table, name, type, short name, description and semantic interpretation, and all of
 * these are string columns.
 */
package com.melnodor.liveview.server.systemtables;

import com.melnodor.sb.Schema;

public class TableColumnsTable extends SystemTable
{
    /**
     * The FID_ constants give the column names, so code that reads or writes rows can use them
     * instead of literals.
     */
    public static final String TBL_LV_TABLE_COLUMNS = "LVTableColumns";
    public static final String FID_COLUMN_NAME = "ColumnName";
    public static final String FID_TABLE_NAME = "TableName";
    public static final String FID_TYPE = "Type";
    public static final String FID_SHORT_NAME = "ShortName";
    public static final String FID_DESCRIPTION = "Description";
    public static final String FID_SEMANTIC_INTERPRETATION = "SemanticInterpretation";

    public static Schema getSchema()
    {
        // The schema's order differs from the order the constants are declared in. TableName sits
        // at index 1 and ColumnName at index 2, after the prepended ID.
        return getSchema(TBL_LV_TABLE_COLUMNS,
                f(FID_TABLE_NAME, "The id of the table"),
                f(FID_COLUMN_NAME, "The name of the column"),
                f(FID_TYPE, "The data type of the column"),
                f(FID_SHORT_NAME, "The short name of the column"),
                f(FID_DESCRIPTION, "The description of the column"),
                f(FID_SEMANTIC_INTERPRETATION, "The semantic interpretation of field data type")
        );
    }
}
