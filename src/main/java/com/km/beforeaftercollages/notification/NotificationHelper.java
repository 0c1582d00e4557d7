/*
 * Builds a notification that promotes one randomly chosen collage template. pickRandomInfo parses
 * templates/collages.json through CollageJsonParser, then picks one of eleven fixed categories,
 * one template inside it and one of three message strings, and returns them in a NotificationInfo.
 * buildNotification turns that into an icon bitmap, message text and a PendingIntent that opens
 * SplashScreen with the category and template as extras. It returns the Notification without
 * posting it. createChannel must run before building on API 26 and up, and both methods call it.
 */
package com.km.beforeaftercollages.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.SplashScreen;
import com.km.beforeaftercollages.collage2.CollageJsonParser;
import com.km.beforeaftercollages.collage2.TemplateCategory;
import com.km.beforeaftercollages.templates.NotificationInfo;
import com.km.beforeaftercollages.templates.Templates;

import java.util.ArrayList;
import java.util.Random;

public class NotificationHelper {
    /**
     * Registers the channel whose ID the builder below must use. Calling it again with the same ID
     * keeps one channel, so the repeated calls do not add channels. Below API 26 it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.app_name);
            String description = context.getString(R.string.channel_to_show_notification);
            NotificationChannel channel = new NotificationChannel("BeforeAfterCollages", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The steps run in order: choose content, resolve the icon, build the text and intents, then
     * build for the running API level. Only one of the two Notification variables is set, and the
     * final check matches the first, so the built one is returned.
     */
    public static Notification buildNotification(Context context) {
        NotificationInfo info = pickRandomInfo(context);
        // The chosen template's thumbUrl is treated as a drawable resource name in this package,
        // so the asset's thumbUrl values must match drawable names.
        int iconId = context.getResources().getIdentifier(info.imageName, "drawable", context.getPackageName());
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
        String message;
        // For formatted messages, the string is used as a format pattern with the localized
        // category name as its argument; notif3 is used as it is.
        if (info.formatMessage) {
            message = String.format(info.message, info.categoryName);
        } else {
            message = info.message;
        }

        Intent intent = new Intent(context, SplashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isFromNotification", true);
        // Both classes implement Serializable, which lets the category and the single Template at
        // templateIndex go in as extras; the key templates holds one Template, not a list.
        intent.putExtra("category", info.category);
        intent.putExtra("templates", info.category.templates.get(info.templateIndex));
        PendingIntent pIntent;
        // FLAG_IMMUTABLE exists from API 23, and API 31 and up require a mutability flag. ONE_SHOT
        // lets the intent fire only once; UPDATE_CURRENT puts this reminder's extras in place of
        // an earlier untapped one's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // This style is attached only in the older-API branch; the newer branch shows the bitmap
        // as a large icon only.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(iconBitmap)
                .setBigContentTitle(context.getString(R.string.app_name))
                .setSummaryText(message)
                .bigLargeIcon(iconBitmap);

        Notification notificationLatest = null;
        Notification notificationCompact = null;
        // JELLY_BEAN is API 16; the channel is created again just before the builder that names
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            createChannel(context);
            // The channel ID here must equal the one in createChannel for the notification to show
            // on API 26 and up.
            notificationLatest = new NotificationCompat.Builder(context, "BeforeAfterCollages").setContentIntent(pIntent)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(iconBitmap)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .build();
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notificationLatest.flags |= Notification.FLAG_AUTO_CANCEL;

        } else {
            // On the older-API path, this intent carries the template index under index instead of
            // the Template object and omits the task flags. TaskStackBuilder adds the parent
            // activities declared for SplashScreen to the back stack.
            Intent intent2 = new Intent(context, SplashScreen.class);
            intent2.putExtra("isFromNotification", true);
            intent2.putExtra("category", info.category);
            intent2.putExtra("index", info.templateIndex);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intent2);
            PendingIntent resultPendingIntent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                resultPendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_ONE_SHOT);
            } else {
                resultPendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }

            // This builder takes no channel ID and is the only one that attaches the big picture
            // style.
            notificationCompact = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setLargeIcon(iconBitmap)
                    .setContentIntent(resultPendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setStyle(bigPictureStyle)
                    .build();
            notificationCompact.flags |= Notification.FLAG_AUTO_CANCEL ;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return notificationLatest;
        } else {
            return notificationCompact;
        }

    }

    /**
     * Fills a NotificationInfo from one random category and message. The categories are parsed
     * from the asset on every call. The category name must exist there with at least one template,
     * because findCategory returns null for a missing name and nextInt needs a positive bound.
     */
    private static NotificationInfo pickRandomInfo(Context context){
        createChannel(context);
        Random random = new Random();
        // nextInt(11) yields 0 to 10, one value per case below; adding a category needs a new case
        // and a larger bound.
        int categoryIndex = random.nextInt(11);
        NotificationInfo info = new NotificationInfo();

        // AssetReader prefixes templates/, so this reads templates/collages.json.
        ArrayList<TemplateCategory> categories = CollageJsonParser.loadCategories(context, "collages.json");
        // Each case repeats the same steps with its own constants: set the id and localized
        // display name, look up the category, draw a uniform index into its templates, and store
        // the thumbnail name, index and category together.
        switch (categoryIndex) {
            case 0:
                info.categoryId = Templates.makeupCategory;
                info.categoryName = context.getString(R.string.makeup);
                // The lookup ignores case, so Templates.makeupCategory only needs to match
                // category_name in the JSON up to case.
                TemplateCategory cat1 = CollageJsonParser.findCategory(categories, Templates.makeupCategory);
                Random random1  = new Random();
                // With 4 templates, nextInt(4) gives 0 to 3, always a valid index for the get
                // below.
                int index1 = random1.nextInt(cat1.templates.size());
                info.imageName = cat1.templates.get(index1).thumbUrl;
                // The index is kept so buildNotification can pass the same Template whose
                // thumbnail became the icon.
                info.templateIndex = index1;
                info.category = cat1;
                break;

            // Same steps as case 0; the display name comes from resources, so it follows the
            // device language while the lookup uses the fixed constant.
            case 1:
                info.categoryId = Templates.weightLossCategory;
                info.categoryName = context.getString(R.string.weight_loss);
                TemplateCategory cat2 = CollageJsonParser.findCategory(categories, Templates.weightLossCategory);
                Random random2  = new Random();
                int index2 = random2.nextInt(cat2.templates.size());
                info.imageName = cat2.templates.get(index2).thumbUrl;
                info.templateIndex = index2;
                info.category = cat2;
                break;

            case 2:
                info.categoryId = Templates.bodyBuildingCategory;
                info.categoryName = context.getString(R.string.body_building);
                TemplateCategory cat3 = CollageJsonParser.findCategory(categories, Templates.bodyBuildingCategory);
                // Each case makes its own Random; the draw is still uniform over the category's
                // templates.
                Random random3  = new Random();
                int index3 = random3.nextInt(cat3.templates.size());
                info.imageName = cat3.templates.get(index3).thumbUrl;
                info.templateIndex = index3;
                info.category = cat3;
                break;

            // Cases 3 to 10 differ from case 0 only in their Templates constant and name string.
            case 3:
                info.categoryId = Templates.homeMakeoverCategory;
                info.categoryName = context.getString(R.string.home_makeover);
                TemplateCategory cat4 = CollageJsonParser.findCategory(categories, Templates.homeMakeoverCategory);
                Random random4  = new Random();
                int index4 = random4.nextInt(cat4.templates.size());
                info.imageName = cat4.templates.get(index4).thumbUrl;
                info.templateIndex = index4;
                info.category = cat4;
                break;

            case 4:
                info.categoryId = Templates.kidsCategory;
                info.categoryName = context.getString(R.string.kids);
                TemplateCategory cat5 = CollageJsonParser.findCategory(categories, Templates.kidsCategory);
                Random random5  = new Random();
                int index5 = random5.nextInt(cat5.templates.size());
                info.imageName = cat5.templates.get(index5).thumbUrl;
                info.templateIndex = index5;
                info.category = cat5;
                break;

            case 5:
                info.categoryId = Templates.hairCategory;
                info.categoryName = context.getString(R.string.hair);
                TemplateCategory cat6 = CollageJsonParser.findCategory(categories, Templates.hairCategory);
                Random random6  = new Random();
                int index6 = random6.nextInt(cat6.templates.size());
                info.imageName = cat6.templates.get(index6).thumbUrl;
                info.templateIndex = index6;
                info.category = cat6;

                break;

            case 6:
                info.categoryId = Templates.teethCategory;
                info.categoryName = context.getString(R.string.teeth);
                TemplateCategory cat7 = CollageJsonParser.findCategory(categories, Templates.teethCategory);
                Random random7  = new Random();
                int index7 = random7.nextInt(cat7.templates.size());
                info.imageName = cat7.templates.get(index7).thumbUrl;
                info.templateIndex = index7;
                info.category = cat7;
                break;

            case 7:
                info.categoryId = Templates.menHairCategory;
                info.categoryName = context.getString(R.string.men_hair);
                TemplateCategory cat8 = CollageJsonParser.findCategory(categories, Templates.menHairCategory);
                Random random8  = new Random();
                int index8 = random8.nextInt(cat8.templates.size());
                info.imageName = cat8.templates.get(index8).thumbUrl;
                info.templateIndex = index8;
                info.category = cat8;
                break;

            case 8:
                info.categoryId = Templates.familyCategory;
                info.categoryName = context.getString(R.string.family);
                TemplateCategory cat9 = CollageJsonParser.findCategory(categories, Templates.familyCategory);
                Random random9  = new Random();
                int index9 = random9.nextInt(cat9.templates.size());
                info.imageName = cat9.templates.get(index9).thumbUrl;
                info.templateIndex = index9;
                info.category = cat9;
                break;

            case 9:
                info.categoryId = Templates.carsCategory;
                info.categoryName = context.getString(R.string.cars);
                TemplateCategory cat10 = CollageJsonParser.findCategory(categories, Templates.carsCategory);
                Random random10  = new Random();
                int index10 = random10.nextInt(cat10.templates.size());
                info.imageName = cat10.templates.get(index10).thumbUrl;
                info.templateIndex = index10;
                info.category = cat10;
                break;

            case 10:
                info.categoryId = Templates.pregnancyCategory;
                info.categoryName = context.getString(R.string.pregnancy);
                TemplateCategory cat11 = CollageJsonParser.findCategory(categories, Templates.pregnancyCategory);
                Random random11  = new Random();
                int index11 = random11.nextInt(cat11.templates.size());
                info.imageName = cat11.templates.get(index11).thumbUrl;
                info.templateIndex = index11;
                info.category = cat11;
                break;
        }

        // Reuses the first generator; 0 and 1 choose messages formatted with the category name,
        // and 2 chooses notif3, shown unchanged.
        int messageIndex = random.nextInt(3);
        switch (messageIndex) {
            case 0:
                info.formatMessage = true;
                info.message = context.getString(R.string.notif1);
                break;
            case 1:
                info.formatMessage = true;
                info.message = context.getString(R.string.notif2);
                break;
            case 2:
                info.formatMessage = false;
                info.message = context.getString(R.string.notif3);
                break;
        }

        // Every field is set for each category index from 0 to 10, since the switch covers every
        // value nextInt(11) can return.
        return info;
    }
}
