package com.melnodor.liveview.server.systemtables;

import com.melnodor.sb.CompleteDataType;
import com.melnodor.sb.Schema;

public class ClusterTable extends SystemTable
{
    /**
     * Must match the "LVNodeInfo" case in SystemTable.getSchema(String), or lookup by name will
     * not find this table.
     */
    public static final String TBL_LV_NODE_INFO = "LVNodeInfo";

    public static Schema getSchema()
    {
        // One row per server node of the cluster.
        return getSchema(TBL_LV_NODE_INFO,
                f("NodeName", "The name of the node"),
                f("ClusterName", "The name of the cluster the node belongs to"),
                f("HostName", "The host the node runs on"),
                f("ClientPort", CompleteDataType.forInt(), "Port the node serves clients on."),
                f("Status", "The state of the node in the cluster"),
                f("StartTime", CompleteDataType.forTimestamp(), "Time the node started.")
        );
    }
}
