package com.melnodor.liveview.server.systemtables;

import com.melnodor.sb.CompleteDataType;
import com.melnodor.sb.Schema;

public class AlertsTable extends SystemTable
{
    /**
     * Must match the "LVAlertRulesStatus" case in SystemTable.getSchema(String), or lookup by
     * name will not find this table.
     */
    public static final String TBL_LV_ALERT_RULES_STATUS = "LVAlertRulesStatus";

    public static Schema getSchema()
    {
        // One row per alert rule, with its current status.
        return getSchema(TBL_LV_ALERT_RULES_STATUS,
                f("RuleID", "The ID of the alert rule"),
                f("RuleName", "The name of the alert rule"),
                f("TableName", "The table the rule queries"),
                f("Owner", "The user who owns the rule"),
                f("isEnabled", CompleteDataType.forBoolean(), "Whether or not the rule is currently enabled."),
                f("StatusMessage", "Message describing the current status of the rule"),
                f("LastFired", CompleteDataType.forTimestamp(), "Time the rule last raised an alert."),
                f("NumAlerts", CompleteDataType.forLong(), "Number of alerts the rule has raised.")
        );
    }
}
