package com.melnodor.liveview.server.systemtables;

import com.melnodor.sb.CompleteDataType;
import com.melnodor.sb.Schema;

public class SessionsTable extends SystemTable
{
    /**
     * Must match the "LVSessions" case in SystemTable.getSchema(String), or lookup by name will
     * not find this table.
     */
    public static final String TBL_LV_SESSIONS = "LVSessions";

    public static Schema getSchema()
    {
        // One row per client session connected to the server.
        return getSchema(TBL_LV_SESSIONS,
                f("CQSConnectionID", "The ID of the session"),
                f("UserName", "The name of the user who opened the session"),
                f("ClientAddress", "The address the client connected from"),
                f("ConnectTime", CompleteDataType.forTimestamp(), "Time the session was opened."),
                f("NumQueries", CompleteDataType.forInt(), "Number of queries the session is running."),
                f("NumPublishers", CompleteDataType.forInt(), "Number of publishers the session has open.")
        );
    }
}
