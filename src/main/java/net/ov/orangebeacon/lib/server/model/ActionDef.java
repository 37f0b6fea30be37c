/*
 * Holds one action attached to a beacon: a direction, a title, an action string and an optional
 * weekly time window given in seconds from the start of the week. Gson maps the window bounds from
 * the JSON keys weekly_start and weekly_end. There are no setters, so values come only from the
 * constructors or from deserialization.
 */
package net.ov.orangebeacon.lib.server.model;

import com.google.gson.annotations.SerializedName;

import net.ov.orangebeacon.lib.utils.DurationFormat;

// Action
public final class ActionDef {
    private String direction;
    private String title;
    private String action;

    // optionnel
    @SerializedName("weekly_start")
    private Long weeklyStart;
    @SerializedName("weekly_end")
    private Long weeklyEnd;

    /**
     * Leaves both window bounds null, which toString treats as having no weekly window.
     */
    public ActionDef(final String direction, final String title, final String action) {
        this.direction = direction;
        this.title = title;
        this.action = action;
    }

    public ActionDef(final String direction, final String title, final String action,
                     final Long weeklyStart, final Long weeklyEnd) {
        this.direction = direction;
        this.title = title;
        this.action = action;
        this.weeklyStart = weeklyStart;
        this.weeklyEnd = weeklyEnd;
    }

    public final String getAction() {
        return this.action;
    }
    public final String getDirection() {
        return this.direction;
    }
    public final String getTitle() {
        return this.title;
    }
    public final Long getWeeklyEnd() {
        return this.weeklyEnd;
    }
    public final Long getWeeklyStart() {
        return this.weeklyStart;
    }

    @Override
    public final String toString() {
        // The window suffix appears only when both bounds are set; for example start 0 and end
        // 3600 render as ", L.0h0m0s->L.1h0m0s".
        final StringBuilder f = new StringBuilder("ActionDef{")
                .append("'").append(this.direction)
                .append("', title='").append(this.title)
                .append('\'')
                .append(", action='").append(this.action)
                .append('\'')
                .append(this.weeklyStart!=null && this.weeklyEnd!=null
                        ? ", " + DurationFormat.formatCompact(this.weeklyStart) + "->"
                        + DurationFormat.formatCompact(this.weeklyEnd)
                        : "")
                .append('}');
        return f.toString();
    }
}
