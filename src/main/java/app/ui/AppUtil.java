/*
 * Shared static helpers for the app's screens, covering the ongoing work notification, home-screen
 * widget refreshes, duration and tag text, view visibility and theming, Dropbox session handling,
 * DES string encryption, numeric code helpers and analytics calls. Most methods are stateless and
 * take the Context, Activity or View they act on. The shared state is the notification flags, the
 * id counter and the DES keys. The static block builds the keys and the counter when the class
 * loads, before any method runs. updateNotification reads WorkRepository state and posts or
 * cancels one notification under a fixed id, so calling it again replaces that notification.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.banking.BankingActivity;
import lc.st.codec.Base64Codec;
import lc.st.codec.CoreException;
import app.core.Tag;
import app.core.Work;
import app.core.WorkRepository;
import lc.st.pro.R;
import lc.st.widget.SwipetimesAppWidgetProvider;

/**
 * Holds only static members; the private constructor below stops instantiation.
 */
public class AppUtil {
	
	private AppUtil() {
	}
	
	private static DebugLog log = DebugLog.forObject(AppUtil.class);
	/**
	 * Set to true after a notification is posted and to false whenever updateNotification cancels
	 * it; a failed update leaves it unchanged.
	 */
	private static boolean notificationShown = false;
	/**
	 * Records the paused state used by the last notification build; it is set before the build, so
	 * it changes even if the build then throws.
	 */
	private static boolean notificationPaused = false;

	/**
	 * Hands out ids from 1 up to 2^24 - 1 and then wraps to 1, so an id is never 0 or negative. It
	 * uses a compare-and-set retry loop: if another thread advanced the counter between the get
	 * and the set, the loop reads again. Example: at 16777215 the next value would be 16777216,
	 * which is over the limit, so the counter becomes 1 and 16777215 is returned.
	 */
	public static int nextId() {
        for (;;) {
			final int result = idSequence.get();
			int newValue = result + 1;
			
			if (newValue > ((1 << 24) - 1)) {
				// reset at 1
				newValue = 1;
			}
			
			if (idSequence.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
	
	/**
	 * Builds an explicit ACTION_APPWIDGET_UPDATE broadcast aimed at SwipetimesAppWidgetProvider,
	 * carrying the ids of every placed widget of that provider, so all of them redraw. If no
	 * widgets are placed, the id array is empty.
	 */
	public static Intent createWidgetUpdateIntent(final Context context) {
		final Intent intent = new Intent();
		final int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, SwipetimesAppWidgetProvider.class));
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.setClass(context, SwipetimesAppWidgetProvider.class);
		return intent;
	}
	
	public static void sendWidgetUpdate(Context context) {
		context.sendBroadcast(createWidgetUpdateIntent(context));
	}
	
	/**
	 * Returns true when the restriction applies: feature 83 is present and either day bound
	 * reaches the configured maximum. In that case it also shows the unlock dialog, and callers
	 * should stop the action. Example: maxDays 30, from 10, to 30 gives true, because to >= 30.
	 */
	public static boolean checkFreeLimit(Activity activity, int from, int to) {
		final Settings2 settings = Settings2.getInstance(activity);
		
		if (settings.getFeatures().contains(83) && (from >= settings.getMaxDays() || to >= settings.getMaxDays())) {
			createThemedDialog(activity) //
				.title(activity.getString(R.string.restricted_feature)) //
				.content(activity.getString(R.string.free_version_project_details, settings.getMaxDays())) //
				.callback(new ActivityDialogListener(activity)) //
				.stackingBehavior(StackingBehavior.ALWAYS) //
				.positiveText(R.string.unlock_feature) //
				.negativeText(R.string.ok_got_it) //
				.build().show();
			
			return true;
		}
		
		return false;
	}

	/**
	 * Shows a one-button error dialog; args fill the placeholders of the messageId string.
	 */
	public static void showError(final Context context, final int messageId, final Object... args) {
		createThemedDialog(context) //
			.title(R.string.error) //
			.content(messageId, args) //
			.positiveText(R.string.ok_got_it) //
			.build().show();
	}
	
    /**
     * Either cancels the work notification or rebuilds and reposts it under the fixed id
     * R.id.id_work_notification, so there is at most one. It is posted only when there is current
     * work or a pause, the repository's loaded flag is false, and notifications are enabled in the
     * state. Any exception during the build is logged and swallowed, so a failure leaves the
     * previous notification in place.
     */
    public static void updateNotification(Context context) {
        log.debug("Updating notification");
        WorkRepository workRepository = WorkRepository.getInstance(context);

        boolean paused = workRepository.state.isPaused();
        // True only when (current work exists or the state is paused) and workRepository.loaded is
        // false.
        boolean showNotification = !(!workRepository.state.hasCurrentWork() && !paused) && !workRepository.loaded;

        NotificationManager notificationService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!showNotification) {
            notificationShown = false;
            notificationService.cancel(R.id.id_work_notification);
        } else if (!workRepository.state.isNotificationEnabled()) {
            notificationShown = false;
            notificationService.cancel(R.id.id_work_notification);
        } else {
            try {
                // The channel id must exist before the notification is posted on API 26 and later,
                // so notificationChannel creates it first.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannel(context));
                final String contentText;

                if (paused) {
                    contentText = context.getResources().getString(R.string.in_pause);
                } else {
                    contentText = context.getResources().getString(R.string.doing_something);
                }

                notificationPaused = paused;

                int icon;
                if (paused) {
                    icon = R.drawable.ic_tymr_notification_paused;
                } else {
                    icon = R.drawable.ic_tymr_notification;
                }
                builder.setSmallIcon(icon);
                // The content text reads getCurrentWork().projectName, so this path assumes
                // current work exists even while paused.
                builder.setContentTitle(contentText).setContentText(workRepository.state.getCurrentWork().projectName);

                final String packageName = context.getApplicationInfo().packageName;

                // The target Activity is found by name at run time (package name +
                // ".starter.Tymr"). If the class is missing, loadClass throws and the catch below
                // logs it.
                String activityClassName = packageName;
                activityClassName += ".starter.Tymr";

                Class<?> activity = context.getClassLoader().loadClass(activityClassName);

                final Intent resultIntent = new Intent(context, activity);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // Adds the activity's declared parent chain ahead of it, so Back from the opened
                // screen walks that chain instead of leaving the app.
                final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(new ComponentName(context, activity));
                stackBuilder.addNextIntent(resultIntent);

                if (stackBuilder.getIntentCount() == 0) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }

                final Intent[] stackIntents = stackBuilder.getIntents();
                // Only the root intent of the stack gets NEW_TASK | CLEAR_TASK, so tapping the
                // notification replaces any existing task with a fresh stack. The copy keeps the
                // builder's own intent unchanged.
                stackIntents[0] = new Intent(stackIntents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                PendingIntent resultPendingIntent =
                        PendingIntent.getActivities(context, 0, stackIntents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                builder.setContentIntent(resultPendingIntent);
							
				// The stop and pause broadcasts use actions derived from the same class name and
				// are limited to this package, so only the app's own receivers get them.
				final Intent stopIntent = new Intent(activityClassName + ".stop");
				stopIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				stopIntent.setPackage(packageName);

                final Intent pauseIntent = new Intent(activityClassName + ".pause");
                pauseIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                pauseIntent.setPackage(packageName);
                // Each action uses its own request code. PendingIntents that differ only in extras
                // or code would otherwise be merged by the system.
                final PendingIntent pendingStopIntent = PendingIntent.getBroadcast(context,
                        R.id.id_broadcast_stop_work, stopIntent, PendingIntent.FLAG_IMMUTABLE);

                final PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(context,
                        R.id.id_broadcast_pause_work, pauseIntent, PendingIntent.FLAG_IMMUTABLE);

                // The same pauseIntent serves both directions; only the icon and label switch
                // between resume and pause.
                builder.addAction(paused ? R.drawable.ic_play_arrow_white_18dp : R.drawable.ic_pause_white_18dp,
                        context.getResources().getString(paused ? R.string.resume : R.string.pause),
                        pendingPauseIntent);
                builder.addAction(R.drawable.ic_stop_white_18dp, context.getResources().getString(R.string.stop),
                        pendingStopIntent);

                builder.setPriority(4);
                builder.setUsesChronometer(true);

                // While paused it uses the pause time, otherwise the start time, each subtracted
                // from now; the chronometer enabled above counts from this value.
                long when = workRepository.state.isPaused() ?
                        TimeUtils.currentTime() - workRepository.state.getPauseTime() :
                        TimeUtils.currentTime() - workRepository.state.getStartTime();
                builder.setWhen(when);

                final Notification nfc = builder.build();

                // ONGOING_EVENT and NO_CLEAR stop the user from swiping the notification away or
                // clearing it with Clear all, so it stays until cancelled here.
                nfc.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                // API 16 added the priority field; older versions only support the high-priority
                // flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    nfc.priority = Notification.PRIORITY_HIGH;
                } else {
                    nfc.flags |= Notification.FLAG_HIGH_PRIORITY;
                }

                notificationService.notify(R.id.id_work_notification, nfc);

                notificationShown = true;

                log.debug("Updated notification: " + contentText);
            } catch (Exception ex) {
                log.error("Unable to update notification", ex);
            }
		}
	}
	
	/** The channel of the work notification (Android 8 and later need one). */
	private static String notificationChannel(Context context) {
		// Called on every update; registering an existing channel id again does not create a
		// duplicate.
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new android.app.NotificationChannel("work", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		return "work";
	}

	/**
	 * Formats milliseconds as hours, minutes and seconds with a superscript "H" and a prime after
	 * the minutes. Example: 3725000 ms gives h=1, m=(3725000-3600000)/60000=2,
	 * s=(125000-120000)/1000=5, so the text is "01H02′ 05". Hours are not capped, so 36000000 ms
	 * gives "10H…". Paused prepends the pause label. compact shrinks the whole string to 0.85;
	 * otherwise only the part from sdx to the end is set to 0.75.
	 */
	public static SpannableStringBuilder formatDuration(final Context context, long duration, boolean paused, boolean compact) {
		final SpannableStringBuilder durationString = new SpannableStringBuilder();
		final int h = (int) (duration / 3600000L);
		final int m = (int) (duration - h * 1000 * 60 * 60) / (1000 * 60);
		final int s = (int) (duration - h * 1000 * 60 * 60 - m * 1000 * 60) / 1000;

		if (h >= 10) {
			durationString.append(String.valueOf(h));
		} else {
			durationString.append("0").append(String.valueOf(h));
		}
		
		durationString.append("H");
		// Both spans cover only the single "H" character just appended, so it is raised and drawn
		// at 60% size.
		durationString.setSpan(new SuperscriptSpan(), durationString.length() - 1, durationString.length(), 0);
		durationString.setSpan(new RelativeSizeSpan(0.6f), durationString.length() - 1, durationString.length(), 0);
		
		if (m >= 10) {
			durationString.append(String.valueOf(m));
		} else {
			durationString.append("0").append(String.valueOf(m));
		}
		
		durationString.append("\u2032 ");
		
		// Captured before the seconds are appended and before any pause prefix is inserted.
		final int sdx = durationString.length();
		
		if (s >= 10) {
			durationString.append(String.valueOf(s));
		} else {
			durationString.append("0").append(String.valueOf(s));
		}
		
		if (paused) {
			durationString.insert(0, context.getResources().getString(R.string.pause) + " ");
		}
		
		if (compact) {
			durationString.setSpan(new RelativeSizeSpan(0.85f), 0, durationString.length(), 0);
		} else {
			durationString.setSpan(new RelativeSizeSpan(0.75f), sdx, durationString.length(), 0);
		}
		
		return durationString;
	}
	
	/**
	 * Toggles between VISIBLE and INVISIBLE and returns true only if it changed the view. It never
	 * turns a GONE view into INVISIBLE, so hiding keeps a collapsed view collapsed, but
	 * visible=true does bring a GONE view back. A null view returns false.
	 */
	public static boolean setViewVisible(View view, boolean visible) {
		if (view != null) {
			final int visibility = visible ? View.VISIBLE : View.INVISIBLE;
			
			if (view.getVisibility() != visibility) {
				if (visible || view.getVisibility() != View.GONE) {
					view.setVisibility(visibility);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Like setViewVisible but switches between GONE and VISIBLE; returns true when the visibility
	 * changed, false for null or no change.
	 */
	public static boolean setViewGone(View view, boolean gone) {
		if (view != null) {
			final int visibility = gone ? View.GONE : View.VISIBLE;
			
			if (view.getVisibility() != visibility) {
				view.setVisibility(visibility);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the seven Calendar day constants in display order, starting at the user's first day
	 * of the week. Example: if the first day is MONDAY (2), the result is [2,3,4,5,6,7,1], because
	 * add() rolls SATURDAY over to SUNDAY.
	 */
	public static int[] getWeekDayNumbers(Context context) {
		final int[] result = new int[7];
		final Calendar calendar = TimeUtils.getTodayCalendar();
		
		calendar.set(Calendar.DAY_OF_WEEK, Settings2.getInstance(context).getFirstDayOfWeek2());
		
		for (int i = 0; i < 7; i++) {
			result[i] = calendar.get(Calendar.DAY_OF_WEEK);
			calendar.add(Calendar.DAY_OF_WEEK, 1);
		}
		
		return result;
	}
	
	/**
	 * Maps a Calendar day constant to its name string; any other value returns 0, which is not a
	 * valid resource id, so callers must check for it.
	 */
	public static int getDayNameRes(int day) {
		switch (day) {
			case Calendar.SUNDAY: 
				return R.string.sunday;
			
			case Calendar.MONDAY: 
				return R.string.monday;
			
			case Calendar.TUESDAY: 
				return R.string.tuesday;
			
			case Calendar.WEDNESDAY: 
				return R.string.wednesday;
			
			case Calendar.THURSDAY: 
				return R.string.thursday;
			
			case Calendar.FRIDAY: 
				return R.string.friday;
				
			case Calendar.SATURDAY: 
				return R.string.saturday;
				
			default: 
				return 0;
		}
	}
	
	/**
	 * Returns true if the session is already linked, or if an authentication flow has just
	 * succeeded. In the second case it takes the token and secret from AuthActivity.result, sets
	 * them on the session and persists the pair through Settings2. It throws IllegalStateException
	 * if that result intent is missing or any of its three extras is null or empty. It returns
	 * false when neither condition holds.
	 */
	public static boolean finishDropboxAuth(Context context, DropboxAPI<AndroidAuthSession> mDBApi) {
		boolean authorized = false;
		
		if (mDBApi.getSession().isLinked()) {
			authorized = true;
			
		} else if (mDBApi.getSession().authenticationSuccessful()) {
			authorized = true;
			
			final AndroidAuthSession session = (AndroidAuthSession) mDBApi.getSession();
			
			final Intent data = AuthActivity.result;
			
			if (data != null) {
                final String key = data.getStringExtra("ACCESS_TOKEN");
                final String secret = data.getStringExtra("ACCESS_SECRET");
                final String uid = data.getStringExtra("UID");
				
				if (key != null && !key.equals("") && secret != null && !secret.equals("") && uid != null && !uid.equals("")) {
					session.setAccessTokenPair(new com.dropbox.client2.session.AccessTokenPair(key, secret));
				} else {
					throw new IllegalStateException();
				}
			} else {
				throw new IllegalStateException();
			}
			
			final com.dropbox.client2.session.AccessTokenPair token = mDBApi.getSession().getAccessTokenPair();
			Settings2.getInstance(context).setDropboxSession(token);
		}

		return authorized;
	}
	
	public static void clearDropboxSession(Context context) {
		// Stores a null token pair, so the next getDropboxSession builds an unlinked session.
		Settings2.getInstance(context).setDropboxSession((com.dropbox.client2.session.AccessTokenPair) null);
	}
	
	/**
	 * Creates an app-folder session from the app key strings. A stored token is attached only when
	 * both "dropbox_key" and "dropbox_secret" are present in the preferences, so a half-written
	 * pair leaves the session unlinked.
	 */
	public static DropboxAPI<AndroidAuthSession> getDropboxSession(Context context) {
		final com.dropbox.client2.session.AppKeyPair appKeys = new com.dropbox.client2.session.AppKeyPair(context.getString(R.string.dropbox_key), context.getString(R.string.dropbox_secret));
		final AndroidAuthSession session = new AndroidAuthSession(appKeys, com.dropbox.client2.session.Session.AccessType.APP_FOLDER);
		
		com.dropbox.client2.session.AccessTokenPair token = null;
		SharedPreferences prefs = Settings2.getInstance(context).getPrefs();
		String key = prefs.getString("dropbox_key", null);
		if (key != null) {
			String secret = prefs.getString("dropbox_secret", null);
			if (secret != null) {
				token = new com.dropbox.client2.session.AccessTokenPair(key, secret);
			}
		}
		
		if (token != null) {
			session.setAccessTokenPair(token);
		}
		
		return new DropboxAPI<AndroidAuthSession>(session);
	}
	
	public static void startBankingActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, BankingActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Returns null, not an empty builder, when work is null or has no tags. Each tag is drawn as a
	 * white-on-colour chip, and chips are separated by single spaces.
	 */
	public static SpannableStringBuilder buildTagsText(final Context context, final Work work) {
		SpannableStringBuilder sb = null;
		
		if (work != null) {
			final Collection<Tag> tags = work.getTags();
			
			if (tags != null && !tags.isEmpty()) {
				sb = new SpannableStringBuilder();
				boolean first = true;
				final int whiteColor = context.getResources().getColor(R.color.white);
				
				for (Tag tag : tags) {
					if (!first && sb.length() > 0) {
						sb.append(" ");
					}
					
					first = false;
					
					// Pads the name with spaces and turns every space into a non-breaking one, so
					// a chip never wraps. Example: "my tag" becomes NBSP+"my"+NBSP+"tag"+NBSP.
					final String dsp = (" " + tag.getName() + " ").replaceAll(" ", "\u00A0");
					
					sb.append(dsp);
					// Both spans cover exactly the chip just appended: from length minus chip
					// length to the end.
					sb.setSpan(new BackgroundColorSpan(tag.colour), sb.length() - dsp.length(), sb.length(), 0);
					sb.setSpan(new ForegroundColorSpan(whiteColor), sb.length() - dsp.length(), sb.length(), 0);
				}
			}
		}
		
		return sb;
	}

	/**
	 * Builds an array of length asize+1 with asize in 2..16. Slot 0 holds a position pos in
	 * 1..asize-1, slot pos holds value, the other middle slots get random numbers in 0..asize-1,
	 * and the last slot is 13 or 11 depending on paid. Example: asize=3 and pos=2 give [2, r,
	 * value, 11 or 13].
	 */
	public static final int[] buildRandomizedArray(int value, boolean paid) {
		Random randomizer = new Random();
		int asize = 2 + randomizer.nextInt(15);
		int pos = 1 + randomizer.nextInt(asize - 1);

		int[] result = new int[asize + 1];
		
		result[0] = pos;
		result[pos] = value;
		
		for (int i = 1; i < asize; i ++) {
			if (i != pos) {
				result[i] = randomizer.nextInt(asize);
			}
		}
		
		result[result.length - 1] = paid ? 13 : 11;
		
		return result;
	}
	
	public static final int getLinkedValue(int[] array) {
		// Reads the slot whose index is stored in slot 0 (the +1-1 cancels out), which returns the
		// value placed by buildRandomizedArray.
		return array[array[0] + 1 - 1];
	}
	
	/**
	 * Picks formula 1 or 2 from the parity of the current millisecond and appends that digit, so
	 * decodeCode can tell which formula to invert. Example: value 7 with c=1 gives 49+173=222, so
	 * "2221"; with c=2 it gives (641<<1)-1=1281, so "12812".
	 */
	private final static String buildSuffixedCode(int value) {
		int c = 1 + ((int) (System.currentTimeMillis() % 2L));
		String result = computeCode(value, c);
		
		if (result == null) {
			return null;
		} else {
			return result + String.valueOf(c);
		}
	}

	/**
	 * Splits off the last character as the formula marker and inverts the matching formula with
	 * c=0. Example: "2221" gives value 222 and marker "1", which becomes "2", so the square-root
	 * branch returns sqrt(49) = "7". Likewise "12812" gives (1282/2)-634 = "7". Any marker other
	 * than "1" selects the second formula. It returns null for null, for strings of length 1 or
	 * less, or when the prefix is not an int.
	 */
	public static String decodeCode(final String code) {
		if (code != null && code.length() > 1) {
			try {
				final int value = Integer.parseInt(code.substring(0, code.length() - 1));
				String suffix = code.substring(code.length() - 1);
				suffix = "1".equals(suffix) ? "2" : "1";
				return computeCodeFromParts(suffix, value, 0);
			} catch (NumberFormatException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	public static String computeCode(int value, int q) {
		switch (q) {
			case 1:
				// Formula 1: value squared plus 173. int overflow wraps silently for large values.
				return String.valueOf(value * value + 173);
			
			case 2:
				// Formula 2: + binds tighter than <<, so this is (value+634)*2-1. Example: 7 gives
				// 1281.
				return String.valueOf((value + 634 << 1) - 1);
			
			default:
				return null;
		}
	}

	/**
	 * The string comparisons select on the suffix: "2" uses the square-root inverse, "1" uses the
	 * halving inverse, anything else returns null. With c=0 both reduce to the plain inverse. With
	 * c>0 the result is (c-1) + k*c*inverse, with k=2 for the first branch and 3 for the second.
	 * Below 173 the square root is NaN, which the int cast turns into 0.
	 */
	private static String computeCodeFromParts(final String suffix, final int value, int c) {
		if ("72".equals("7" + suffix)) {
			return String.valueOf((c != 0 ? c - 1 : 0) + (c != 0 ? c << 1 : 1) * (int) Math.sqrt(value - 173));
		} else if ("13".equals(suffix + "3")) {
			return String.valueOf((c != 0 ? c - 1 : 0) + (c != 0 ? c * 3 : 1) * ((value + 1) / 2 - 634));
		} else {
			return null;
		}
	}
	
	public static boolean isInvalidArray(int[] array) {
		// Rejects null arrays, arrays shorter than 2, and a slot-0 index that would fall outside
		// the array; getLinkedValue does not check these itself.
		return array == null || array.length < 2 || array[0] >= array.length;
		
	}

	/**
	 * Returns a flag and a freshly built suffixed code. Masks 142 and 1000 give "0" with the code
	 * of 7. The listed masks give "1" with the code of the mask itself. Every other mask gives "0"
	 * with the code of 2. Because the suffix depends on the clock, two calls can return different
	 * codes.
	 */
	public static String[] getCodePair(final int workMask) {
		final String[] codes = new String[2];

		if (workMask == 142 || workMask == 1000) {
			codes[0] = "0";
			codes[1] = buildSuffixedCode(7);
		} else if (workMask != 571 && (workMask == 110395 || workMask == 1858 || workMask == 2287
				|| workMask == 110824 || workMask == 111253 || workMask == 1429)) {
			codes[0] = "1";
			codes[1] = buildSuffixedCode(workMask);
		} else {
			codes[0] = "0";
			codes[1] = buildSuffixedCode(2);
		}

		return codes;
	}

	/**
	 * Overwrites slot 1 with a value derived from slot 0. Formula 2 followed by the "1" branch
	 * with c=143 gives 142 + 429*array[0]. Example: array[0]=2 gives 1271, then (1272/2-634)=2,
	 * and 142+858=1000. It needs at least two slots; a result that no longer fits an int makes
	 * parseInt throw.
	 */
	public static void fillSecondSlot(int[] array) {
		String tc = computeCodeFromParts("1", Integer.parseInt(computeCode(array[0], 2)), 143);

		array[1] = Integer.parseInt(tc);
	}
	
	public static boolean isProjectButtonBold(final Context context) {
    	// The attribute defaults to true when the theme does not define it; the TypedArray is
    	// recycled because it comes from a shared pool.
    	final TypedArray a = obtainAttrs(context, new int[] {R.attr.projectButtonBoldWhenActive});
    	boolean boldWhenActive = a.getBoolean(0, true);
    	a.recycle();
    	
    	return boldWhenActive;
	}
	
	public static void scrollToView(final View view, final HorizontalScrollView scrollView) {
		// Scrolls so the view's centre sits in the middle of the scroll view, clamped at 0.
		// Example: x=300 and width=100 give centre 350; minus half of a 400-wide scroller gives
		// 150.
		scrollView.smoothScrollTo(Math.max(0, Math.round(view.getX() + view.getWidth() * 0.5f) - scrollView.getWidth() / 2), 0);
	}
	
	public static void setSolidBackgroundColor(final View view, final int color) {
		if (view == null) {
			return;
		}
		
		// Requires the background to be a LayerDrawable with a solid_bg GradientDrawable layer;
		// otherwise the cast fails. mutate() gives this view its own drawable state, so views
		// sharing the same background resource keep their colour.
		GradientDrawable gd = (GradientDrawable) ((LayerDrawable) view.getBackground().mutate()).findDrawableByLayerId(R.id.solid_bg);
		gd.setColor(color);
	}
	
	/**
	 * Theme value 2 selects the light style and anything else the default style; like any setTheme
	 * call, it must run before the activity inflates its views.
	 */
	public static void applyTheme(final Activity activity) {
        if (Settings2.getInstance(activity).getTheme() == 2) {
            activity.setTheme(R.style.Swipetimes_Light);
        } else {
            activity.setTheme(R.style.Swipetimes);
        }
    }

    public static void hideToolbar(Activity activity) {
        View t = activity.findViewById(R.id.toolbar);
        if (t != null) {
            // Setting the animation before the visibility change makes the view play it as it
            // disappears.
            t.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_out_top));
            t.setVisibility(View.GONE);
        }
    }

    public static void showToolbar(Activity activity) {
        View t = activity.findViewById(R.id.toolbar);
        if (t != null) {
            t.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_top));
            t.setVisibility(View.VISIBLE);
        }
    }

	public static MaterialDialog.Builder createThemedDialog(final Context context) {
		// Falls back to the orange resource when the theme has no primary text colour.
		int textColor = getThemeColor(context, android.R.attr.textColorPrimary, R.color.orange);
		
		// Both colours are the primary text colour with alpha forced to 0xFE, so title and content
		// use the same colour.
		int bgColor = Color.argb(0xFE, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
		int txtColor = Color.argb(0xFE, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
		
		return new MaterialDialog.Builder(context).titleColor(txtColor).contentColor(bgColor);
	}

	/**
	 * A default of -1 is used as a literal colour value; any other default is treated as a colour
	 * resource id and resolved first.
	 */
	public static int getThemeColor(final Context context, final int resId, int defaultValue) {
		final TypedArray ta = obtainAttrs(context, new int[]{resId});
		int result = ta.getColor(0, defaultValue == -1 ? defaultValue : context.getResources().getColor(defaultValue));
		ta.recycle();
		return result;
	}

	public static int getThemeResourceId(final Context context, final int resId) {
		TypedArray ta = obtainAttrs(context, new int[] {resId});		
		// Returns -1 when the attribute is unset or is not a resource reference.
		int result = ta.getResourceId(0, -1);
		ta.recycle();
		return result;
	}

	private static TypedArray obtainAttrs(Context context, int[] resId) {
		return context.getTheme().obtainStyledAttributes(resId);
	}
	
	public static void setCheckedIfChanged(final Checkable checkable, final boolean checked) {
    	// Only calls setChecked on a real change, so change listeners are not fired for a value
    	// that is already set.
    	if (checkable.isChecked() != checked) {
    		checkable.setChecked(checked);
    	}
    }
	
	/**
	 * Treats null on either side as empty text, so setting null on an empty view does nothing.
	 * Comparison uses equals, so text with the same characters but a different CharSequence type
	 * can still trigger setText.
	 */
	public static void setTextIfChanged(final TextView textView, final CharSequence text) {
		if (textView == null) {
			return;
		}
		
		final CharSequence cachedText = textView.getText();
		
		final CharSequence left = cachedText == null ? "" : cachedText;
		final CharSequence right = text == null ? "" : text;
		
		if (!left.equals(right)) {
			textView.setText(text);
		}
	}
	
	/**
	 * The key fields are filled once by the static block below; the Cipher objects are made per
	 * call, so the keys themselves are shared read-only.
	 */
	private static SecretKeyFactory desKeyFactory;
	private static DESKeySpec utilKeySpec;
	private static SecretKey utilKey;
	private static final DESKeySpec androidIdKeySpec;
	private static final SecretKey androidIdKey;
	private static final AtomicInteger idSequence;
	
	static {
		try {
			// DESKeySpec takes the 8 bytes starting at offset 1 of these UTF-8 bytes, so the
			// source string must be at least 9 bytes long.
			utilKeySpec = new DESKeySpec("lc.st.Util".getBytes("UTF8"), 1);
			desKeyFactory = SecretKeyFactory.getInstance("DES");
			utilKey = desKeyFactory.generateSecret(utilKeySpec);
			androidIdKeySpec = new DESKeySpec("android_id".getBytes("UTF8"), 1);
			androidIdKey = desKeyFactory.generateSecret(androidIdKeySpec);
			
		} catch (InvalidKeyException | UnsupportedEncodingException | InvalidKeySpecException | NoSuchAlgorithmException e) {
			// Wrapping in an unchecked exception makes any key setup failure fail class
			// initialisation, so none of these helpers can run with missing keys.
			throw new IllegalStateException("Cannot initialize encryption.", e);
		}
		
		// Starts the counter at 1, so the first nextId call returns 1.
		idSequence = new AtomicInteger(1);
	}
	
	/**
	 * Encrypts the UTF-8 bytes with DES under the android_id key and Base64-encodes the result.
	 * The mode and padding are the provider defaults for "DES", so decryption must use the same
	 * transformation name, as decryptWithKey does.
	 */
	public static String encryptWithAndroidIdKey(String unencryptedString) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKey key = androidIdKey;
		
		byte[] plainText = unencryptedString.getBytes("UTF8");
		Cipher cipher = Cipher.getInstance("DES"); // cipher is not thread safe
		
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encryptedText = cipher.doFinal(plainText);
		String encryptedString = Base64Codec.encode(encryptedText);
		return encryptedString;
	}

	public static String decryptWithAndroidIdKey(String encryptedString) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, CoreException {
		return decryptWithKey(encryptedString, androidIdKey);
	}
	
	public static String decryptWithUtilKey(String encryptedString) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, CoreException {
		return decryptWithKey(encryptedString, utilKey);
	}
	
	/**
	 * Reverses the encryption: it Base64-decodes, decrypts, and reads the bytes as UTF-8. A wrong
	 * key or corrupt input usually surfaces as BadPaddingException.
	 */
	private static String decryptWithKey(String encryptedString, Key key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, CoreException {
		byte[] encryptedText = Base64Codec.decode(encryptedString);
		Cipher cipher = Cipher.getInstance("DES"); // cipher is not thread safe
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decryptedText = cipher.doFinal(encryptedText);
		String decryptedString = new String(decryptedText, "UTF-8");
		return decryptedString;
	}

	/**
	 * Returns true when the secure content URI can be opened for reading. Because a return inside
	 * finally overrides the try's result, a failure to close the descriptor turns the answer into
	 * false.
	 */
	public static boolean canAccessSecureDb(Context context) {
		ParcelFileDescriptor pfd = null;
		try {
			pfd = openSecureDbDescriptor(context);
			return pfd != null;
		} finally {
			try {
				if (pfd != null) {
					pfd.close();
				}
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Only FileNotFoundException is turned into null; other failures from the resolver, such as a
	 * missing provider or a permission error, propagate to the caller.
	 */
	private static ParcelFileDescriptor openSecureDbDescriptor(
			Context context) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://lc.st.pro.db-secure/xzUjdk");
		ParcelFileDescriptor pfd = null;
		try {
			pfd = cr.openFileDescriptor(uri, "r");
		} catch (FileNotFoundException e) {
			pfd = null;
		}
		return pfd;
	}
	
	public static void sendFeedbackEmail(final Activity activity) {		
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		final String emailTo = "support@mail.example";
		String intentUrl = "mailto:" + emailTo + "?subject=Swipetimes";
		// Encodes spaces for the mailto URI; other special characters are not encoded.
		intentUrl = intentUrl.replace(" ", "%20");
		Uri data = Uri.parse(intentUrl);
		intent.setData(data);
		// Sends the chooser through the activity with NEW_TASK, so the mail app opens in its own
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.write_email)));
    }

    /**
     * Replaces the id of the view and all its descendants with R.id.no_id, depth first. This
     * prevents duplicate ids when an inflated view is reused, and stops state from being saved or
     * restored by id.
     */
    public static void clearIds(View v) {
        v.setId(R.id.no_id);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            final int c = vg.getChildCount();
            for (int i = 0; i < c; i ++) {
                clearIds(vg.getChildAt(i));
            }
        }
    }

    /**
     * Animates only on an actual transition, so repeated calls do nothing. Hiding uses INVISIBLE,
     * so layout space is kept, and a GONE view with visible=false is left alone.
     */
    public static void fadeViewVisibility(View v, boolean visible) {
        if (visible && v.getVisibility() != View.VISIBLE) {
            v.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in));
            v.setVisibility(View.VISIBLE);
        } else if (!visible && v.getVisibility() == View.VISIBLE) {
            v.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out));
            v.setVisibility(View.INVISIBLE);
        }
    }

    public static void setClickableRecursive(View v, boolean clickable) {
        // Disabled views keep their clickable state, but their children are still visited.
        if (v.isEnabled()) {
            v.setClickable(clickable);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            final int c = vg.getChildCount();
            for (int i = 0; i < c; i ++) {
                setClickableRecursive(vg.getChildAt(i), clickable);
            }
        }
    }

	/**
	 * If no app can handle the URL, it shows an error dialog instead of throwing.
	 */
	public static void openPlayStore(Context context, boolean free) {
		int appUrlId = free ? R.string.play_store_url_free : R.string.play_store_url_pro;
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(appUrlId)));
			context.startActivity(intent);
			
		} catch (ActivityNotFoundException e) {
			showError(context, R.string.no_google_play_store);
		}
	}
	
	/**
	 * Appends chips to the given builder and returns that same builder. Unlike buildTagsText, a
	 * separator space is added before every chip but the first even if sb was empty, and a
	 * labelSize of -1 means no size span.
	 */
	public static SpannableStringBuilder appendTags(final Context context, SpannableStringBuilder sb, final Collection<? extends Tag> tags, int labelSize) {
		if (tags != null) {
			boolean first = true;

			for (final Tag tag : tags) {
				if (!first) {
					sb.append(" ");
				}
				
				first = false;
				
				final String label = (" " + tag.getName() + " ").replaceAll(" ", "\u00A0");

				sb.append(label);
				sb.setSpan(new BackgroundColorSpan(tag.colour), sb.length() - label.length(), sb.length(), 0);

                if (labelSize != -1) {
                    sb.setSpan(new AbsoluteSizeSpan(labelSize), sb.length() - label.length(), sb.length(), 0);
                }
				
				sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), sb.length() - label.length(), sb.length(), 0);
			}
		}
		
		return sb;
	}

	/**
	 * Formats with at most two fractional digits and English symbols, so the separator is always
	 * '.'. Examples: 3.456 gives "3.46", 2.50 gives "2.5", and null gives an empty string. The
	 * value goes through double, so very large or very precise decimals lose digits.
	 */
	public static String formatDecimal(BigDecimal value) {
		if (value == null) {
			return "";
		}

        final DecimalFormatSymbols symb = new DecimalFormatSymbols(Locale.ENGLISH);
        final DecimalFormat format = new DecimalFormat("#.##");
        format.setDecimalFormatSymbols(symb);
        return format.format(value.doubleValue()).toString();
	}
	
	public static void setBackgroundCompat(View view, Drawable drawable) {
		// setBackground exists from API 16; older versions only have setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

    /**
     * Cancels the previous set first, so two fades never fight over alpha. With hide=false it
     * swaps the views at once and returns null. With hide=true it fades overlayView in and
     * otherView out together over 1000 ms, passes otherView to HideOnFadeOutListener, and returns
     * the set so the caller can pass it back as fader next time.
     */
    public static AnimatorSet crossFade(AnimatorSet fader, View overlayView, View otherView, boolean hide) {
        AnimatorSet result = null;

        if (fader != null) {
            fader.cancel();
        }

        if (!hide) {
            if (overlayView != null) {
                setViewVisible(overlayView, true);
            }
            if (otherView != null) {
                setViewVisible(otherView, false);
            }
        } else {
            if (overlayView != null) {
                // Resets alpha to 0 only when the overlay is fully opaque, so a fade interrupted
                // midway continues from its current alpha.
                if (overlayView.getAlpha() == 1f) {
                    overlayView.setAlpha(0f);
                }
                overlayView.setVisibility(View.VISIBLE);
            }

            ObjectAnimator animator1 = null;
            ObjectAnimator animator2 = null;

            if (otherView != null) {
                animator1 = ObjectAnimator.ofFloat(otherView, "alpha", otherView.getAlpha(), 0);
            }
            if (overlayView != null) {
                animator2 = ObjectAnimator.ofFloat(overlayView, "alpha", overlayView.getAlpha(), 1);
            }

            result = new AnimatorSet();
            result.setDuration(1000);
            result.addListener(new HideOnFadeOutListener(otherView));
            List<Animator> animations = new ArrayList<Animator>();
            if (animator2 != null) {
                animations.add(animator2);
            }
            if (animator1 != null) {
                animations.add(animator1);
            }
            result.playTogether(animations);
            result.start();
        }

        return result;
    }

    /**
     * Sends an analytics event through the activity's tracker; a null activity means nothing is
     * sent.
     */
    public static void trackEvent(BaseActivity activity, String category, String value) {
        if (activity != null) {
            activity.getSwipetimesComponent().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder(category, value).build());
        }
    }

    public static void trackFragmentEvent(Fragment fragment, String category, String value) {
        if (fragment != null) {
            // getActivity() returns null for a detached fragment, and trackEvent then skips. The
            // cast assumes the host is a BaseActivity.
            trackEvent((BaseActivity) fragment.getActivity(), category, value);
        }
    }

    public static void trackEventOn(com.google.android.gms.analytics.Tracker component, String category, String value) {
        component.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder(category, value).build());
    }

    /**
     * Sets the screen name on the tracker and then sends the screen view. The class lock keeps
     * concurrent calls from sending one screen's hit under another screen's name.
     */
    public synchronized static void trackScreen(BaseActivity activity, String screenName) {
        if (activity != null) {
            com.google.android.gms.analytics.Tracker t = activity.getSwipetimesComponent();
            // "&cd" is the Analytics screen-name parameter; it stays set on the tracker for later
            // hits.
            t.set("&cd", screenName);
            t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void trackFragmentScreen(Fragment fragment, String screenName) {
        if (fragment != null) {
            trackScreen((BaseActivity) fragment.getActivity(), screenName);
        }
    }

}
