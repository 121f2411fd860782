/*
 * Lets extra drawing be added to the dial face; RadialCircleView calls drawOn once per ring on the
 * hour page and once on the minute page.
 */
package kom.android.datetimepicker.time;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Draws on the dial's face around centre (px, py) on a ring of the given radius. On the hour page
 * start and end are the hours of one ring (0-11 or 12-23), and startRadius and endRadius the radii
 * of the 0-11 and 12-23 rings; on the minute page start is the hour shown and both radii are -1.
 */
public interface CirclePainter {
    void drawOn(Context context, Canvas canvas, int px, int py, int radius, int start, int end, int startRadius, int endRadius);
}
