/*
 * Draws the tracked period's works as arcs around the picker circle. pickerType 1 maps twelve
 * hours onto 360 degrees, pickerType 2 maps one hour, and any other type draws nothing. Other
 * works are stroked solid as they are met. The edited work is gathered into one path and drawn
 * last with a dashed effect and its own color, plus a radial line if it crosses the top of the
 * hour dial. Paint, colors and the dash shape are built on the first call and reused.
 */
package lc.st.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.List;

import kom.android.datetimepicker.time.CirclePainter;
import kom.android.datetimepicker.time.TimePickerModel;

import app.ui.AppUtil;
import app.core.Work;
import lc.st.pro.R;
import app.timecard.TrackedPeriod;

public final class TimeLinePainter implements CirclePainter
{
  private Calendar calendar = Calendar.getInstance();

  private final TimePickerModel model;

  private Paint paint;
  private float strokeWidth;
  private int workColor;
  private int editedWorkColor;
  private PathDashPathEffect dashEffect;

  public TimeLinePainter(TimePickerModel model)
  {
    this.model = model;
  }

  @Override
  public final void drawOn(Context context, Canvas canvas, int px, int py, int radius, int start, int end, int startRadius, int endRadius)
  {
    if (paint == null)
    {
      paint = new Paint();
      paint.setStyle(Paint.Style.STROKE);
      // The stroke is 4 dp converted to pixels.
      strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
      paint.setStrokeWidth(strokeWidth);
      paint.setAntiAlias(true);

      workColor = AppUtil.getThemeColor(context, R.attr.timeLineColor, R.color.gray);
      editedWorkColor = AppUtil.getThemeColor(context, R.attr.timeLineEditedWorkColor, R.color.gray);
      paint.setColor(workColor);
    }

    // The day shown depends on whether the start or the end is being picked.
    long selectedTime = model.fromMode ? model.startDay : model.endDay;
    calendar.setTimeInMillis(selectedTime);

    long startTime;
    long endTime;
    long offset;

    if (model.pickerType == 1)
    {
      // Twelve hours in milliseconds. Spanning start to end + 1 covers hours start through end;
      // for example, 0 and 11 span midnight to noon.
      offset = 43200000L;

      calendar.set(Calendar.HOUR_OF_DAY, start);
      startTime = calendar.getTimeInMillis();
      calendar.set(Calendar.HOUR_OF_DAY, end + 1);
      endTime = calendar.getTimeInMillis();
    }
    else if (model.pickerType == 2)
    {
      offset = DateUtils.HOUR_IN_MILLIS;

      calendar.set(Calendar.HOUR_OF_DAY, start);
      startTime = calendar.getTimeInMillis();
      calendar.add(Calendar.HOUR_OF_DAY, 1);

      endTime = calendar.getTimeInMillis();
    }
    else
    {
      offset = -1;
      startTime = -1;
      endTime = -1;
    }

    if (startTime == -1 || endTime == -1)
    {
      return;
    }

    // Degrees per millisecond; in the one-hour view, 15 minutes sweep 90 degrees.
    float angleIncrement = 360f / offset;
    // The cast requires the model to be a DefaultTimePickerModel.
    TrackedPeriod trackedPeriod = ((DefaultTimePickerModel)model).trackedPeriod;
    List<Work> works = trackedPeriod.getWorksBetween(startTime, endTime);
    Path path = new Path();
    paint.setPathEffect(null);
    paint.setColor(workColor);

    boolean atEndOfHour = false;

    for (Work work: works)
    {
      long timeStart;
      long timeEnd;

      boolean isEditedWork = false;
      if (work.equals(trackedPeriod.activeWork))
      {
        isEditedWork = true;
        // The edited work is drawn from the model's live selection rather than its stored times,
        // clipped to the view.
        timeStart = Math.max(model.getStartTimeMillis(), startTime);
        if (!model.isEndValid(false))
        {
          // incomplete work
          timeEnd = timeStart + DateUtils.MINUTE_IN_MILLIS;
        }
        else
        {
          timeEnd = Math.min(model.isCrossDay ? model.getCurrentTimeMillis() : model.getEndTimeMillis(), endTime);
        }
      }
      else
      {
        timeStart = Math.max(work.start, startTime);
        timeEnd = Math.min(work.getStopOrNow(), endTime);
      }

      // Each arc is at least one minute long, so very short works stay visible.
      if (timeEnd < timeStart + DateUtils.MINUTE_IN_MILLIS)
      {
        timeEnd = timeStart + DateUtils.MINUTE_IN_MILLIS;
      }

      // Angles are measured from the view start; 270 is added when drawing so that zero points to
      // the top.
      float startAngle = angleIncrement * (timeStart - startTime);
      float sweepAngle = angleIncrement * (timeEnd - timeStart);

      if (isEditedWork)
      {
        if (model.isHourPicker() && startAngle < 360f && (startAngle + sweepAngle) >= 360f)
        {
          atEndOfHour = true;
        }

        if (model.isHourPicker() && sweepAngle < 6f)
        {
          // Under 6 degrees (one minute in the hour view), the edited arc is widened to five
          // minutes' sweep, which is 30 degrees.
          sweepAngle = Math.max(sweepAngle, 5f * angleIncrement * 60f * 1000f);
        }

        RectF oval = new RectF(px - radius, py - radius, px + radius, py + radius);
        path.addArc(oval, 270f + startAngle, sweepAngle);
      }
      else
      {
        // In the hour view, a work crossing the top gets a radial line between the two given
        // radii; a radius of -1 skips it.
        if (model.isHourPicker() && startAngle < 360f && (startAngle + sweepAngle) >= 360f &&
            startRadius != -1 && endRadius != -1)
        {
          canvas.drawLine(
            px,
            py - startRadius,
            px,
            py - endRadius,
            paint);
        }
        RectF oval = new RectF(px - radius, py - radius, px + radius, py + radius);
        canvas.drawArc(oval, 270f + startAngle, sweepAngle, false, paint);
      }
    }

    if (dashEffect == null)
    {
      // The arrow-like stamp is repeated every strokeWidth along the path and bent to follow the
      // arc.
      Path shape = new Path();
      shape.moveTo(0, -strokeWidth);
      shape.lineTo(strokeWidth * 0.25f, 0);
      shape.lineTo(0, strokeWidth);
      shape.lineTo(strokeWidth, 0);
      shape.close();

      dashEffect = new PathDashPathEffect(shape, strokeWidth, 0, PathDashPathEffect.Style.MORPH);
    }
    paint.setPathEffect(dashEffect);
    paint.setColor(editedWorkColor);

    if (atEndOfHour && startRadius != -1 && endRadius != -1)
    {
      // The line runs from startRadius to endRadius when the start hour is before 12, and the
      // other way otherwise, which sets the direction the dashes face.
      if (model.startHour < 12)
      {
        path.moveTo(px, py - startRadius);
        path.lineTo(px, py - endRadius);
      }
      else
      {
        path.moveTo(px, py - endRadius);
        path.lineTo(px, py - startRadius);
      }
    }

    canvas.drawPath(path, paint);
  }
}
