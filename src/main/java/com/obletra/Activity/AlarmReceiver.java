package com.obletra.Activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.R;

import java.util.Random;

//푸시 할 Receiver class
public class AlarmReceiver extends BroadcastReceiver {
    protected static final int MAX_ID = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast takes the entry of its alarm's id from the three parallel lists in
        // MainActivity. If the id isn't queued, get(-1) throws, the catch below swallows it,
        // and no notification is posted.
        try{
            int iconID = R.drawable.com_facebook_button_blue; // icon

            // pull in the queued notification of this alarm's id from MainActivity
            int i = MainActivity.listId.indexOf(intent.getIntExtra("id", -1));
            int id =  MainActivity.listId.get(i);
            String tickerText = MainActivity.listTitle.get(i);
            String contentTitle = MainActivity.listTitle.get(i);
            String contentText = MainActivity.listContext.get(i);

            int iRand = new Random().nextInt(2);
            switch(iRand){
                case 0 : iconID = R.drawable.com_facebook_button_blue; break;
                case 1 : iconID = R.drawable.com_facebook_button_blue; break;
                default : break;
            }
            // make the notification at set it's basic details
            Notification noti = new Notification(iconID, tickerText, System.currentTimeMillis());

            // make the pending intent to deal with the notification
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id,new Intent(context, MainActivity.class), 0);

            // update the notification to contain dynamic infotmation
            noti.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
            noti.flags |= Notification.FLAG_AUTO_CANCEL;  // Clear notification when selected
            noti.defaults |= Notification.DEFAULT_SOUND;
            noti.defaults |= Notification.DEFAULT_VIBRATE;

            // build notification manager to actually display the notification
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling before notify with the same id replaces any notification already shown
            // under that id.
            notificationManager.cancel(id);
            notificationManager.notify(id, noti);
            // The three lists must be removed from together so their indexes stay aligned.
            MainActivity.listId.remove(i);
            MainActivity.listTitle.remove(i);
            MainActivity.listContext.remove(i);
        }catch(Exception e){
        }
    }
}
