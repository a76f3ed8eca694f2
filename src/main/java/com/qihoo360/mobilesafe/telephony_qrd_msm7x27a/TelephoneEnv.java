/*
 * Supplies per-SIM APN access, settings intents, operator codes and card types for this device
 * family, and writes the preferred APN for the default subscription. multiSimMode is 2 for one
 * listed model. For other models it stays 1 until the MsmPhoneTypeInitThread started in
 * detectSimMode, which receives this instance, acts through the static accessors or otherwise.
 * getCardType depends on that mode. setPrefApn works out the default subscription from the SIM
 * states and system settings, then writes only when the given slot matches it.
 */
package com.qihoo360.mobilesafe.telephony_qrd_msm7x27a;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

import java.lang.reflect.Method;

import unnamed.DeviceModelUtil;
import unnamed.MsmPhoneTypeInitThread;

public class TelephoneEnv extends TelephoneEnvInterface{
	private int multiSimMode = 1;

	private static final String[] phoneServiceNames = {"phone_msim", "phone"};
	
	private int defaultSimId = 0;

	
	public TelephoneEnv(Context context)
	{
		detectSimMode(context);
	}

	private void detectSimMode(Context context) {
		// Only S8600 sets the mode directly. Every other model starts a new background thread on
		// each call, including calls made through initSimMode.
		if( DeviceModelUtil.isModel("S8600")){
			multiSimMode = 2;
		}else{
			Thread t = new MsmPhoneTypeInitThread(this, context);
            t.start();
		}
    }	
	
	public static int getMultiSimMode(TelephoneEnv env){
		return env.multiSimMode;
	}
	
	public static void setMultiSimMode(TelephoneEnv env, int multiSimMode){
		env.multiSimMode = multiSimMode;
	}

	public static void initSimMode( TelephoneEnv env ,Context context){
		env.detectSimMode(context);
	}
	
    public static String[] getPhoneServiceNames() {
        return phoneServiceNames;
    }
    
    public static int getDefaultSimId(TelephoneEnv env){
    	return env.defaultSimId;
    }
    
    public static void setDefaultSimId(TelephoneEnv env, int simId){
    	env.defaultSimId = simId;
    }


	@Override
	public Cursor getApnCursor(Context context, int simId, String lastPath,
			String[] projections, String selection, String[] selectionArgs,
			String sortOrder) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = this.getCarrierUri(simId);
		if (!TextUtils.isEmpty(lastPath))
			uri = Uri.withAppendedPath(uri, lastPath);
		return contentResolver.query(uri, projections, selection,
				selectionArgs, sortOrder);
	}


	@Override
	public Intent getApnSetIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		
		// HUAWEI Y210-0010 opens the wireless settings screen, and every other model opens the
		// multi-SIM settings screen.
		if(DeviceModelUtil.isModel("HUAWEI Y210-0010")){			
			intent.setComponent(new ComponentName("com.android.settings","com.android.settings.WirelessSettings"));//华为y210
		}else{
			intent.setClassName("com.android.settings",
	    		"com.android.settings.multisimsettings.MultiSimSettingWidget");
		}
	    	
		return intent;
	}


	@Override
	public Intent getApnSetIntent(int simId) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.ApnSettings");
		// The slot index is passed to the APN settings screen as the SUBSCRIPTION_ID extra.
		intent.putExtra("SUBSCRIPTION_ID", simId);
		return intent;
	}


	@Override
	public int getCardType(int simId) {
		// In mode 2, slot 0 gives 0 and every other slot gives 1 or 0. In any other mode, slot 0
		// gives 2, slot 1 gives 3 and the rest give 2. For example, mode 1 with slot 5 returns 2.
		if(this.multiSimMode == 2)
		{
			if(simId == 0)
				return 0;
			if(simId == 1)
				return 1;
			return 0;
		}
		else
		{
			if(simId == 0)
				return 2;
			if(simId == 1)
				return 3;
		}
		return 2;
	}


	@Override
	public Uri getCarrierUri(int simId) {
		return Telephony.Carriers.CONTENT_URI;
	}


	@Override
	public String getOperatorNumeric(int simId) {
		// The property holds one value per slot, separated by commas. With "46001,46000" and slot
		// 1 the result is "46000". An empty property or a slot beyond the list gives "".
		String s = SystemProperties.get("gsm.sim.operator.numeric", "");
		if (!TextUtils.isEmpty(s)) {
			String[] arr = s.split(",");			
			if (arr.length > simId) {
				return arr[simId];
			}
		}
		return "";
	}


	@Override
	public Uri getPreferAPNUri(int simId) {
		// Every slot gets the same URI, which is why setPrefApn limits its write to the default
		// subscription.
		return Uri.parse("content://telephony/carriers/preferapn");
	}
	

	@Override
	public void setPrefApn(Context context, int simId, int id) {
		// Slots other than the default subscription are ignored without notice. A failed update is
		// logged and not rethrown.
		if (simId == getDefaultSubscriptionId(context)){
			ContentResolver cr = context.getContentResolver();
		    ContentValues values = new ContentValues();
		    values.put("apn_id", id);
		    try{
		    	cr.update(getPreferAPNUri(simId), values, null, null);
		    }catch(Exception e)
		    {
		    	Log.e("TelephoneEnvInterface", "", e);
		    }			
		}
		
	}
	
	/**
	 * Reads each slot's SIM state through reflection on getSimState(int), counting SIM_STATE_READY as
	 * ready. If reflection throws, both flags stay false. The chosen setting is read as an int,
	 * and one that is unset or not a number counts as subscription 0.
	 */
	private int getDefaultSubscriptionId(Context context) {
    	boolean sim0Ready = false;
    	boolean sim1Ready = false;
    	TelephonyManager tm = (TelephonyManager) context.
    			getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    	try {
    		Class<?> tmClass = tm.getClass();
			Method getSimStateMethod = tmClass.getDeclaredMethod("getSimState", int.class);
	    	sim0Ready = (Integer) getSimStateMethod.invoke(tm,0) == TelephonyManager.SIM_STATE_READY;
	    	sim1Ready = (Integer) getSimStateMethod.invoke(tm,1) == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	
    	int subId;
    	// with both cards ready the data card setting decides
    	if (!(sim0Ready & sim1Ready)) {
			// Covers the case where at most one card is ready, and also the case where reflection
			// failed.
			subId = Settings.System.getInt(
	         		   context.getContentResolver(),
	         		   "default_subscription", 0); 
	     } else {
			subId = Settings.System.getInt(
					context.getContentResolver(), "multi_sim_data_call", 0);
	     }
		return subId;
	}
}
