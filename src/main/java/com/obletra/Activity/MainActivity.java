/*
 * Bridges a Unity game to Android services. On creation it forwards each device account whose name
 * matches the email pattern and whose type contains com.google to the Unity object Orientation.
 * Alarm queues an id, title and text in three static lists and schedules a wakeup broadcast to
 * AlarmReceiver. cancelNotification cancels those alarms and empties the lists.
 */
package com.obletra.Activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;

import com.prime31.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

public class MainActivity extends UnityPlayerActivity {
	
	/**
	 * Index i of listId, listTitle and listContext together describes one pending notification, so
	 * every add and remove must touch all three.
	 */
	public static ArrayList<Integer> listId = new ArrayList<Integer>();
	public static ArrayList<String>  listTitle = new ArrayList<String>();
	public static ArrayList<String>  listContext = new ArrayList<String>();
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
	   	super.onCreate(savedInstanceState); 
	SetAccountName();
	} 

	void SetAccountName()
	{
	    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	    
	    Account[] accounts = AccountManager.get(this).getAccounts();  
	    for(Account account : accounts) 
	    {          
	        if(emailPattern.matcher(account.name).matches()) 
	        {
	            String possibleEmail = account.name;
	            String strAccountType = account.type;
	            String strGoogleType = "com.google";
	            // contains rather than equals, so any account type with com.google inside it
	            // passes.
	            if (strAccountType.contains(strGoogleType)) 
	            {
	                sendMessage("Orientation", "SetAccountName", possibleEmail );
	            }
	        }
	    }
	}
	
	/**
	 * AlarmManager.cancel removes only an alarm whose PendingIntent matches by component and
	 * request code, so each queued id is cancelled, and then 0.
	 */
	public void cancelNotification() 
	{
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);  
         Intent intent = new Intent(this, AlarmReceiver.class);  
		for (int id : listId)
			am.cancel(PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
		listId.clear();
		listContext.clear();
		listTitle.clear();
		
         PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);    
          
         // 알람 서비스 등록 해제  
         am.cancel(pendIntent);  	
	}
	

	public void Alarm(int iSec, String strTitle, String StrContent, int iId){
		Log.d("Unity","AlarmStart");
	        
		// A duplicate iId adds a second entry, and the receiver's indexOf finds the earlier one
		// first.
		listId.add(iId);
		listTitle.add(strTitle);
		listContext.add(StrContent);
		
        Intent intent = new Intent(this, AlarmReceiver.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The receiver posts the queued entry of this id, whatever order the alarms fire in.
		intent.putExtra("id", iId);
        // FLAG_CANCEL_CURRENT replaces an earlier alarm with the same iId, so only the latest time
        // for that id fires, but its older list entry stays queued.
        PendingIntent pendIntent = PendingIntent.getBroadcast(this, iId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        Calendar cal = Calendar.getInstance();
        
        int SECS = 1000;
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // The delay is in seconds: iSec 30 gives now plus 30 * 1000 = 30000 ms, and the long cast
        // keeps a large iSec from overflowing int.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + (long) iSec * SECS, pendIntent);
    }
 
	public void sendMessage(String target, String method, String params)
	{
		// 유니티의 오브젝트, 메소드, 파라미터
		UnityPlayer.UnitySendMessage(target, method, params);
	}



}
