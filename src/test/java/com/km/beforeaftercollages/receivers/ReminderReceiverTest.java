/*
 * Follows the reminder notification from scheduling to the editor it opens, and checks that each
 * reminder's text names the category it opens. The first test launches SplashScreen twice with a
 * stored tier and the notification permission, then fires the one scheduled alarm. It replays the
 * notification's content intent through SplashScreen and HomeScreen to StickerActivityPath,
 * checking that category and template survive each hop as Serializable extras. The second test
 * calls ReminderReceiver.onReceive directly fifteen times and compares each posted text with the
 * category in its intent.
 */
package com.km.beforeaftercollages.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.km.beforeaftercollages.HomeScreen;
import com.km.beforeaftercollages.SplashScreen;
import com.km.beforeaftercollages.collage2.CollageJsonParser;
import com.km.beforeaftercollages.collage2.Template;
import com.km.beforeaftercollages.collage2.TemplateCategory;
import com.km.beforeaftercollages.path.StickerActivityPath;
import com.km.beforeaftercollages.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

    @Test
    public void reminderNotificationOpensItsTemplateThroughSplashAndHome() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setTier(app, "tier2");
        // Android 13+ shows reminders only with this granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // A later launch must not schedule a second reminder.
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Advancing five seconds lets the splash's delayed work run; the activities it started are
        // then cleared, so later checks see only new starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(app).clearNextStartedActivities();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm after two launches.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Firing the alarm sends its PendingIntent; idling runs the main-thread work that follows.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        // The tap action must be an activity PendingIntent aimed at SplashScreen, not at the
        // editor directly.
        ShadowPendingIntent content = shadowOf(posted.get(0).contentIntent);
        assertTrue(content.isActivityIntent());
        Intent splashIntent = content.getSavedIntent();
        assertEquals(SplashScreen.class.getName(), splashIntent.getComponent().getClassName());
        // The category and template travel as Serializable extras under the keys category and
        // templates.
        TemplateCategory category = (TemplateCategory) splashIntent.getSerializableExtra("category");
        Template template = (Template) splashIntent.getSerializableExtra("templates");
        // The category must exist by name in the bundled collages.json, and the template must
        // appear in its list; the comparison uses the classes' toString forms.
        TemplateCategory inJson = CollageJsonParser.findCategory(
                CollageJsonParser.loadCategories(app, "collages.json"), category.name);
        assertNotNull(inJson);
        assertTrue(inJson.templates.toString().contains(template.toString()));

        // Tapping it: the splash forwards the template to the home screen, which opens the editor.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, splashIntent).setup().get();
        // As at launch, five seconds let the splash forward to the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), homeIntent.getComponent().getClassName());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, homeIntent).setup().get();
        // HomeScreen starts the editor straight from the forwarded extras during setup, with no
        // tap.
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerActivityPath.class.getName(), editor.getComponent().getClassName());
        // The extras are compared by name and frameUrl because each hop delivers deserialised
        // copies, not the same objects.
        assertEquals(category.name, ((TemplateCategory) editor.getSerializableExtra("category")).name);
        assertEquals(template.frameUrl, ((Template) editor.getSerializableExtra("templates")).frameUrl);
    }

    @Test
    public void eachUntappedReminderOpensTheCategoryItsTextNames() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int checked = 0;
        // Fifteen calls, one per simulated day; each posts under the same notification ID,
        // replacing the previous one, so only the latest is read.
        for (int day = 0; day < 15; day++) {
            new ReminderReceiver().onReceive(app, new Intent());
            Notification shown = shadowOf(manager).getNotification(ReminderReceiver.NOTIFICATION_ID);
            // The text is lower-cased so the category name matches regardless of case.
            String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().toLowerCase();
            TemplateCategory opened = (TemplateCategory) shadowOf(shown.contentIntent).getSavedIntent()
                    .getSerializableExtra("category");
            // The general text names no category.
            if (!text.equals(app.getString(com.km.beforeaftercollages.R.string.notif3).toLowerCase())) {
                assertTrue(text + " opens " + opened.name, text.contains(opened.name.toLowerCase()));
                checked++;
            }
        }
        // At least two of the fifteen texts must name a category, so the check cannot pass on a
        // single match.
        assertTrue(checked > 1);
    }
}
