/*
 * Home-screen widget that draws the current time into a bitmap in the configured font and colours,
 * then fills the date and next-alarm rows. Both onUpdate and a change to a widget's options call
 * updateAllWidgets, which rebuilds every instance of this provider. For each instance it builds
 * fresh RemoteViews from a layout chosen by the text-shadow setting, draws the time and sets the
 * row texts, styles the rows and icons, attaches the launch intent, and pushes the result.
 * onEnabled and onUpdate ask AlarmUtils to schedule the next refresh. The size and offset fields
 * are in dp and are converted to pixels only at draw time.
 */
package com.project.cpalarmclock.helpers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.project.cpalarmclock.R;
import com.project.cpalarmclock.activities.SplashActivity;

import app.helpers.AlarmUtils;

import java.util.Calendar;
import java.util.List;

import kotlin.text.StringsKt;

import app.ext.StringParseKt;
import app.ext.ContextKt;
import app.ext.RemoteViewsKt;
import app.ext.ResourcesKt;

import com.project.cpalarmclock.utils.TimeUtils;

import settings.Config;
import settings.Constants;

public final class MyWidgetDateTimeProvider extends AppWidgetProvider {

    /**
     * The 24-hour time uses larger text and a lower baseline (43 dp rather than 40 dp) than the
     * 12-hour time, and each format has one x offset for the system font and another for custom
     * fonts.
     */
    private final float textSize24h = 47.0f;
    private final float textSize12h = 42.0f;
    private final float xOffset24h = 35.0f;
    private final float xOffset24hDefaultFont = 38.0f;
    private final float xOffset12h = 10.0f;
    private final float xOffset12hDefaultFont = 3.0f;
    private final float textBaselineY = 43.0f;
    private final float textBaselineYSmall = 40.0f;
    /**
     * The bitmap is 200 × 50 dp, so on a density of 2.0 it becomes 400 × 100 pixels.
     */
    private final float bitmapWidth = 200.0f;
    private final float bitmapHeight = 50.0f;

    /**
     * Converts dp to pixels using the display density, so 47 dp at a density of 3.0 gives 141
     * pixels.
     */
    public final float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public final float getBitmapHeight() {
        return bitmapHeight;
    }

    public final float getBitmapWidth() {
        return bitmapWidth;
    }

    public final float getTextSize12h() {
        return textSize12h;
    }

    public final float getTextSize24h() {
        return textSize24h;
    }

    public final float getXOffset24h() {
        return xOffset24h;
    }

    public final float getXOffset24hDefaultFont() {
        return xOffset24hDefaultFont;
    }

    public final float getXOffset12h() {
        return xOffset12h;
    }

    public final float getXOffset12hDefaultFont() {
        return xOffset12hDefaultFont;
    }

    public final float getTextBaselineY() {
        return textBaselineY;
    }

    public final float getTextBaselineYSmall() {
        return textBaselineYSmall;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          android.appwidget.AppWidgetManager appWidgetManager,
                                          int appWidgetId,
                                          Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Resizing one instance redraws every instance, not only appWidgetId.
        updateAllWidgets(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Starts the refresh schedule when the first instance of the widget is placed.
        AlarmUtils.scheduleNextWidgetUpdate(context);
    }

    @Override
    public void onUpdate(Context context,
                         android.appwidget.AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateAllWidgets(context);
        AlarmUtils.scheduleNextWidgetUpdate(context);
    }

    private final void updateAllWidgets(Context context) {
        android.appwidget.AppWidgetManager appWidgetManager =
                android.appwidget.AppWidgetManager.getInstance(context);

        // Asks for the ids of every instance of this provider; with no instances the loop does
        // nothing.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(getComponentName(context));

        final int len = widgetIds.length;
        for (int i = 0; i < len; i++) {
            int appWidgetId = widgetIds[i];

            // Each instance gets newly built views, so no styling from an earlier update carries
            // over. drawTimeBitmap sets the row texts before updateAlarmViews colours and sizes
            // those rows.
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));

            drawTimeBitmap(context, views);
            updateAlarmViews(context, views);
            attachClickIntent(context, views);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private final void attachClickIntent(Context context, RemoteViews views) {

        // Falls back to an explicit SplashActivity intent when no launch intent is available; the
        // extra asks for tab 0.
        Intent intent = ContextKt.getLaunchIntent(context);
        if (intent == null) {
            intent = new Intent(context, SplashActivity.class);
        }

        intent.putExtra("open_tab", 0);

        // The fixed request code 9998 makes all instances share one PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                9998,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.widget_date_time_holder, pendingIntent);
    }

    private final int getLayoutId(Context context) {
        boolean shadowedText = AlarmUtils.getConfig(context).getUseTextShadow();
        if (shadowedText) {
            // With shadowed text, the layout variant depends on whether the device runs Oreo or
            // later.
            return Constants.isOreoPlus()
                    ? R.layout.widget_date_time_with_shadow
                    : R.layout.widget_date_time_with_shadow_pre_oreo;
        } else {
            return R.layout.widget_date_time_original;
        }
    }

    private final void updateAlarmViews(Context context, RemoteViews views) {
        String nextAlarm = getNextAlarmText(context);
        Config config = AlarmUtils.getConfig(context);

        int textShadowColor = config.getWidgetTimeColor();
        int primaryColor = config.getWidgetDateColor();
        int widgetColor = config.getWidgetAlarmColor();

        RemoteViewsKt.setTint(views, R.id.widget_background, config.getWidgetBackgroundColor());

        boolean shadowedText = AlarmUtils.getConfig(context).getUseTextShadow();
        if (shadowedText) {
            // The shadowed layout gets only the front clock icon, tinted with the time colour; the
            // plain layout gets both the front and back icons in the alarm colour.
            Bitmap iconBmp = loadTintedBitmap(R.drawable.ic_clock_shadowed, textShadowColor, context);
            views.setImageViewBitmap(R.id.widget_next_alarm_image, iconBmp);
        } else {
            views.setImageViewBitmap(
                    R.id.widget_next_alarm_image,
                    ResourcesKt.getColoredBitmap(context.getResources(),
                            R.drawable.ic_small_clock_icon,
                            widgetColor)
            );
            views.setImageViewBitmap(
                    R.id.widget_next_alarm_image_back,
                    ResourcesKt.getColoredBitmap(context.getResources(),
                            R.drawable.ic_small_clock_icon,
                            widgetColor)
            );
        }

        // Date row
        boolean showDate = AlarmUtils.getConfig(context).getShowDate();
        // A hidden row is made transparent and given text size 0 rather than having its visibility
        // changed.
        if (!showDate) {
            views.setTextColor(R.id.widget_date, ContextCompat.getColor(context, R.color.transparent));
            RemoteViewsKt.setTextSize(views, R.id.widget_date, 0.0f);
        } else {
            // getDimension returns pixels, and dividing by the density turns the value back into
            // dp; for example, 28 px at a density of 2.0 gives 14.
            float dateSize = context.getResources().getDimension(R.dimen.widget_date)
                    / context.getResources().getDisplayMetrics().density;
            views.setTextColor(R.id.widget_date, primaryColor);
            RemoteViewsKt.setTextSize(views, R.id.widget_date, dateSize);
        }

        // Next alarm row
        boolean showNextAlarm = AlarmUtils.getConfig(context).getShowNextAlarm();
        if (!showNextAlarm) {
            views.setTextColor(R.id.widget_next_alarm, ContextCompat.getColor(context, R.color.transparent));
            RemoteViewsKt.setTextSize(views, R.id.widget_next_alarm, 0.0f);
        } else {
            // Even when the next-alarm row is enabled, empty alarm text hides it the same way as
            // when the row is turned off.
            if (nextAlarm.length() > 0) {
                float alarmSmall = context.getResources().getDimension(R.dimen.widget_alarm)
                        / context.getResources().getDisplayMetrics().density;
                RemoteViewsKt.setTextSize(views, R.id.widget_next_alarm, alarmSmall);
                views.setTextColor(R.id.widget_next_alarm, widgetColor);
            } else {
                RemoteViewsKt.setTextSize(views, R.id.widget_next_alarm, 0.0f);
                views.setTextColor(R.id.widget_next_alarm, ContextCompat.getColor(context, R.color.transparent));
            }
        }
    }

    private final void drawTimeBitmap(Context context, RemoteViews views) {

        String timeTxt = AlarmUtils
                .formatTime(context,
                        TimeUtils.currentSeconds(),
                        false,
                        true)
                .toString();

        String nextAlarm = getNextAlarmText(context);
        int font = AlarmUtils.getConfig(context).getWidgetFont();

        Context cxt = context;
        // The dp size is cast to whole pixels, which drops any fraction.
        Bitmap bmp = Bitmap.createBitmap((int) dpToPx(cxt, bitmapWidth), (int) dpToPx(cxt, bitmapHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Paint textPaint = new Paint();

        // Font index 1 is the system default; custom fonts start at index 2
        if (font == 1) {
            textPaint.setTypeface(Typeface.DEFAULT);
        } else {
            // Custom fonts start at setting 2, so setting 2 maps to array index 0 and setting 3 to
            // index 1.
            int fontId = AlarmUtils.getConfig(context)
                    .getFontArray()
                    .get(font - 2);
            textPaint.setTypeface(ResourcesCompat.getFont(cxt, fontId));
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(AlarmUtils.getConfig(context).getWidgetTimeColor());

        // In 24-hour mode with a custom font, the text is drawn at 47 dp size from x = 35 dp on a
        // baseline of 43 dp; the default font shifts x to 38 dp.
        if (AlarmUtils.getConfig(context).getUse24HourFormat()) {
            textPaint.setTextSize(dpToPx(cxt, textSize24h));
            if (font == 1) {
                canvas.drawText(timeTxt, dpToPx(cxt, xOffset24hDefaultFont), dpToPx(cxt, textBaselineY), textPaint);
            } else {
                canvas.drawText(timeTxt, dpToPx(cxt, xOffset24h), dpToPx(cxt, textBaselineY), textPaint);
            }
        } else {
            textPaint.setTextSize(dpToPx(cxt, textSize12h));
            if (font == 1) {
                canvas.drawText(timeTxt, dpToPx(cxt, xOffset12hDefaultFont), dpToPx(cxt, textBaselineYSmall), textPaint);
            } else {
                canvas.drawText(timeTxt, dpToPx(cxt, xOffset12h), dpToPx(cxt, textBaselineYSmall), textPaint);
            }
        }

        // The date and next-alarm texts are set here; the alarm icon is shown only when there is
        // alarm text.
        views.setImageViewBitmap(R.id.widget_time, bmp);

        Calendar cal = Calendar.getInstance();
        RemoteViewsKt.setText(views, R.id.widget_date, AlarmUtils.formatDate(context, cal));
        RemoteViewsKt.setText(views, R.id.widget_next_alarm, nextAlarm);
        RemoteViewsKt.setVisible(views, R.id.widget_next_alarm_image, nextAlarm.length() > 0);
    }

    private ComponentName getComponentName(Context context) {
        return new android.content.ComponentName(context, MyWidgetDateTimeProvider.class);
    }

    // Converts the next alarm text into the hour format chosen in the settings
    private String getNextAlarmText(Context context) {
        // Empty alarm text is returned at once, so the splitting below always has text to work on.
        String nextAlarm = AlarmUtils.getNextAlarmText(context);
        if (nextAlarm.length() == 0) {
            return "";
        }

        // Text with no "." goes through the 12-hour branch; text with "." goes through the 24-hour
        // branch. Any other mix is returned as it is.
        boolean showAmPm = !StringsKt.contains(nextAlarm, ".", false);

        if (AlarmUtils.getConfig(context).getUse24HourFormat() && !showAmPm) {

            // Expects at least three space-separated tokens: the second is "h:mm" and the third is
            // compared with "a", ignoring case.
            List<String> parts =
                    StringsKt.split(nextAlarm, new String[]{" "}, false, 0);

            List<String> timeParts =
                    StringsKt.split(parts.get(1), new String[]{":"}, false, 0);

            int parsedHours = StringParseKt.toInt(timeParts.get(0));
            int parsedMinutes = StringParseKt.toInt(timeParts.get(1));

            boolean isAM = StringsKt.equals(parts.get(2), "a", true);

            // A third token of "a" with hour 12 gives 0 and with other hours leaves them
            // unchanged. Any other third token leaves hour 12 as 12 and adds 12 to other hours, so
            // 7 becomes 19.
            if (parsedHours == 12 && isAM) parsedHours = 0;
            else if (parsedHours == 12 && !isAM) parsedHours += 0;
            else if (!isAM) parsedHours += 12;

            nextAlarm = TimeUtils.formatTime(false, true, parsedHours, parsedMinutes, 0);

        } else if (!AlarmUtils.getConfig(context).getUse24HourFormat() && showAmPm) {
            // Only the second space-separated token is read here, for example hours 19 and minutes
            // 30 from "19:30", before AlarmUtils reformats it for 12-hour display.
            String time =
                    StringsKt.split(nextAlarm, new String[]{" "}, false, 0).get(1);

            List<String> timeParts =
                    StringsKt.split(time, new String[]{":"}, false, 0);

            int parsedHours = StringParseKt.toInt(timeParts.get(0));
            int parsedMinutes = StringParseKt.toInt(timeParts.get(1));

            nextAlarm = AlarmUtils.formatTo12HourFormat(context, false, parsedHours, parsedMinutes, 0);
        }

        return nextAlarm;
    }

    private Bitmap loadTintedBitmap(int resId, int color, Context context) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decoded as mutable so a Canvas can draw into it; the bitmap is then drawn onto itself
        // through a MULTIPLY colour filter built from the given colour.
        opt.inMutable = true;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, opt);
        Paint p = new Paint();
        p.setColorFilter(new android.graphics.PorterDuffColorFilter(
                color,
                android.graphics.PorterDuff.Mode.MULTIPLY
        ));
        new Canvas(bmp).drawBitmap(bmp, 0.0f, 0.0f, p);
        return bmp;
    }
}
