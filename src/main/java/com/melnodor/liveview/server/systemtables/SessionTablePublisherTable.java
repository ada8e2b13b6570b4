package com.melnodor.liveview.server.systemtables;

import com.melnodor.sb.CompleteDataType;
import com.melnodor.sb.Schema;

public class SessionTablePublisherTable extends SystemTable
{
    /**
     * Must match the "LVSessionPublishers" case in SystemTable.getSchema(String), or lookup by
     * name will not find this table.
     */
    public static final String TBL_LV_SESSION_PUBLISHERS = "LVSessionPublishers";

    public static Schema getSchema()
    {
        // One row per table a session publishes to.
        return getSchema(TBL_LV_SESSION_PUBLISHERS,
                f("CQSConnectionID", "The ID of the publishing session"),
                f("TableName", "The table published to"),
                f("PublisherName", "The ID the publisher registered with"),
                f("LastSequenceNumber", CompleteDataType.forLong(), "Sequence number of the last tuple published."),
                f("NumTuplesPublished", CompleteDataType.forLong(), "Number of tuples published so far.")
        );
    }
}
