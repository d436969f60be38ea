/*
 * Builds and posts the notification shown for a blocked call. build() makes an auto-cancel
 * notification that opens MainActivity on tap and swaps in a custom content view. getContent()
 * uses NumbersPrefsUtils to tell whether the number is hung up or silenced, either directly or
 * through a group, and fills in the title, number, name and action buttons from that. The buttons
 * fire broadcasts that carry the number in the "Number" extra. buildAndNotify() chains build() and
 * notify().
 */
package com.dallerio.popnblock.ui.views;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;

public class BlockNotificationBuilder {

    public static Notification build(Context ctx, String number, String name){                
        // The title and text set here are replaced by the custom content view assigned after
        // getNotification().
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx)
            .setSmallIcon(R.drawable.ic_launcher)
            .setAutoCancel(true)
            .setContentTitle("Event tracker")
            .setContentText("Events received")                
            .setContentIntent(getContentIntenet(number, ctx));

        Notification notification = notificationBuilder.getNotification();
        // Replaces the standard layout with the custom RemoteViews; this must come after getNotification(),
        // or the builder's view would be used instead.
        notification.contentView = getContent(number, name, ctx);
        return notification;
    }

    /**
     * Request code 0 with no flags, so the system may hand back an existing matching PendingIntent
     * rather than a new one.
     */
    private static PendingIntent getContentIntenet(String number, Context ctx) {           
        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        return contentIntent;
    }

    private static RemoteViews getContent(String number, String name, Context ctx) {
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(),
                R.layout.view_notification);
        // group stays null for a directly listed number; isSilenced becomes true only for a direct
        // silence entry or a silence group.
        String group = null;
        boolean isSilenced = false;
        // Checks run in this order: a direct hang-up entry wins and leaves group null with the
        // default title; then a direct silence entry; then a silence group; then a hang-up group.
        // Example: a number in no direct list but in a hang-up group gets group set and keeps the
        // default title.
        if (!NumbersPrefsUtils.isAHangUpBlocker(number)) {
            if (NumbersPrefsUtils.isASilenceBlocker(number)) {
                isSilenced = true;
            } else { // Is not number. might be a group
                group = NumbersPrefsUtils.getFirstBelongingSilenceGroup(number);
                if (group != null) {
                    // The silence prefix of the stored group string is dropped before display,
                    // for example "SR_Friends" shows as "Friends".
                    group = group.substring(Defines.SILENCE_RINGER_PREFIX.length());
                    isSilenced = true;
                } else {
                    group = NumbersPrefsUtils
                            .getFirstBelongingHangUpGroup(number);
                }
            }
        }
        // Only silenced calls replace the layout's top text; hang-up calls keep the text the
        // layout defines.
        if (isSilenced) {
            remoteViews.setTextViewText(R.id.top_text,
                    ctx.getString(R.string.notification_title_silent_ringer));
        }
        
        // The group name is appended to the number text as number + " (" + in_group text + " - " +
        // group + ")", and the button intents built below carry this combined text.
        if (group != null) {
            number = number.concat(" (" + ctx.getString(R.string.in_group)
                    + " - " + group + ")");
        }
        remoteViews.setTextViewText(R.id.notification_number_text, number);            

        // A null or empty name leaves the layout's own name text in place.
        if(TextUtils.isEmpty(name) == false){
            remoteViews.setTextViewText(R.id.notification_name_text, name);
        }

        // The action buttons are wired only from API 14; older releases hide both buttons.
        if (AppUtils.isApi14OrAbove()) {
            // buttons
            remoteViews.setOnClickPendingIntent(R.id.move_to_whitelist,
                    createMoveToWhitelistPendingIntent(number, ctx));
            // Remove is wired only when no group matched, that is when the number is listed
            // directly or not at all; otherwise the button is hidden.
            if (group == null) {
                remoteViews.setOnClickPendingIntent(R.id.remove_from_blacklist,
                        createRemoveFromBlockPendingIntent(number, ctx));
                
            } else {
                remoteViews.setViewVisibility(R.id.remove_from_blacklist,
                        View.GONE);
            }
        } else {            
            remoteViews.setViewVisibility(R.id.remove_from_blacklist,
                    View.GONE);
            
            remoteViews.setViewVisibility(R.id.move_to_whitelist, View.GONE);                       
        }                

        return remoteViews;
    }

    /**
     * The broadcast uses FLAG_CANCEL_CURRENT, so a newer remove intent cancels the earlier one and
     * only the latest number is delivered; its own action string keeps it apart from the whitelist
     * intent even though both use request code 0.
     */
    private static PendingIntent createRemoveFromBlockPendingIntent(String number, Context ctx) {

        Intent removeIntent = new Intent();
        removeIntent.setAction("notification_action_remove_from_bl");
        Bundle bundle = new Bundle();
        bundle.putString("Number", number);
        removeIntent.putExtras(bundle);
        PendingIntent removeFromBl = PendingIntent.getBroadcast(ctx, 0,
                removeIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        return removeFromBl;
    }

    /**
     * Same pattern as the remove intent but with its own action; the number travels in the
     * "Number" extra.
     */
    private static PendingIntent createMoveToWhitelistPendingIntent(String number, Context ctx) {
        Intent moveToWlIntent = new Intent();
        moveToWlIntent.setAction("notification_action_move_to_wl");
        Bundle bundle = new Bundle();
        bundle.putString("Number", number);
        moveToWlIntent.putExtras(bundle);
        PendingIntent moveToWlPending = PendingIntent.getBroadcast(ctx, 0,
                moveToWlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        return moveToWlPending;
    }
    
    /**
     * Posts only if the user enabled block notifications. The fixed NOTIFICATION_ID makes each new
     * notification replace the last one rather than stack.
     */
    public static void notify(Notification notification, Context ctx){        
        if(LogicManager
                .getInstance().getSharedPrefsUtils().isBlockNotifcationEnabled()){
            NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(Defines.NOTIFICATION_ID,
                    notification);
        }        
    }
    
    /**
     * Returns the notification even when notify() skipped posting it.
     */
    public static Notification buildAndNotify(Context ctx, String number, String name) {
        Notification notification =  build(ctx, number, name);
        notify(notification, ctx);
        return notification;
    }    
    
}
