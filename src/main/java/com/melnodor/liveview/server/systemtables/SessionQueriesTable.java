package com.melnodor.liveview.server.systemtables;

import com.melnodor.sb.CompleteDataType;
import com.melnodor.sb.Schema;

public class SessionQueriesTable extends SystemTable
{
    /**
     * Must match the "LVSessionQueries" case in SystemTable.getSchema(String), or lookup by name
     * will not find this table.
     */
    public static final String TBL_LV_SESSION_QUERIES = "LVSessionQueries";

    public static Schema getSchema()
    {
        // One row per query a session runs, with what the session asked for.
        return getSchema(TBL_LV_SESSION_QUERIES,
                f("CQSQueryID", "The ID of the query"),
                f("CQSConnectionID", "The ID of the session running the query"),
                f("TableName", "The table the query runs against"),
                f("PredicateExpr", "The filter of the query"),
                f("AggExpr", "The aggregate expression of an aggregate query"),
                f("GroupBy", "The group by columns of an aggregate query"),
                f("OrderBy", "The order by column"),
                f("Direction", "The sort direction"),
                f("MaxRecordsLimit", CompleteDataType.forInt(), "Maximum number of records the query returns."),
                f("SnapshotType", "The snapshot type of the query")
        );
    }
}
