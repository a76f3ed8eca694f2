/*
 * Supplies per-SIM telephony settings for this device family: APN queries, settings intents,
 * operator codes and card types. multiSimMode starts at 1 and is set to 2 during construction for
 * a fixed list of device models. For any other model, a PhoneTypeInitThread is started and handed
 * this instance. getCardType reads the mode, so its answers can change once that thread has acted.
 * The static accessors take an instance so that outside code can read or set the mode and the
 * default slot. getOperatorNumeric and getPreferAPNUri serve only slot 0 and log an error for any
 * other slot.
 */
package com.qihoo360.mobilesafe.telephony_qrd;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

import unnamed.DeviceModelUtil;
import unnamed.PhoneTypeInitThread;

public class TelephoneEnv extends TelephoneEnvInterface{
	
	private int multiSimMode = 1;

	private static final String[] phoneServiceNames = {"phone_msim", "phone"};
	
	private int defaultSimId = 0;

	/**
	 * Runs of PhoneTypeInitThread so far; it stops re-running after five.
	 */
	private int initCount = 0;

	
	public TelephoneEnv(Context context)
	{
		detectSimMode(context);
	}
	
	   /**
	    * Can run again through initSimMode. Each call on an unlisted model starts another thread.
	    */
	   private void detectSimMode(Context context) {
	        if (DeviceModelUtil.isModel("Uniscope_U1203",
	        		"U1203", 
	        		"innos i6C",
	        		"MOT-XT788",
	        		"Lenovo A765e",
	        		"Lenovo S850e",
	        	    "E30",
	        	    "HUAWEI D2-2010",
	        	    "HUAWEI Y300C",
	        	    "HUAWEI A199",
	        	    "HUAWEI P6-C00",
	        	    "LNV-Lenovo A600e",
        			"HS-EG950"
        			)) { 
	            multiSimMode = 2;
	        } else {
		        //在子线程中判断是否为双卡双待机模式
	            Thread t = new PhoneTypeInitThread(this, context);
	            t.start();
	        }
	    }
	
	@Override
	public boolean isSupportApnSet(){		
		
		// The listed models always report no APN support, whatever the base class would say.
		if( DeviceModelUtil.isModel("K-Touch W619",
				 "ZTE V889D",
				 "ZTE N855D",
				 "ZTE N790",
				 "K-Touch E619")) {
			return false;
		}
		
		return super.isSupportApnSet();
	}
	
	@Override
	public Cursor getApnCursor(Context context, int simId, String lastPath, String[] projections, String selection, String[] selectionArgs,
			String sortOrder)
	{
		ContentResolver contentResolver = context.getContentResolver();
		// getCarrierUri ignores simId, so every slot queries the same carriers table. A non-empty
		// lastPath is appended as a path segment, for example "current" gives the carriers URI
		// followed by "/current".
		Uri uri = getCarrierUri(simId);
		if(!TextUtils.isEmpty(lastPath))
			uri = Uri.withAppendedPath(uri, lastPath);
		return contentResolver.query(uri, projections, selection, selectionArgs, sortOrder);
	}

	
	@Override
	public Intent getApnSetIntent()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings", "com.android.settings.ApnSettings");
		return intent;
	}

	
	@Override
	public int getCardType(int simId)
	{
		// Mode 1 maps slots 0 and 1 to 2 and 3, and any other mode maps them to 0 and 1. Any other
		// slot gives 4 in both cases, for example mode 2 with slot 5 returns 4.
		if(this.multiSimMode == 1)
		{
			if(simId == 0)
				return 2;
			if(simId == 1)
				return 3;
		}
		else
		{
			if(simId == 0)
				return 0;
			if(simId == 1)
				return 1;
		}
		return 4;
	}

	
	@Override
	public Uri getCarrierUri(int simId)
	{
		return Telephony.Carriers.CONTENT_URI;
	}

	
	@Override
	public String getOperatorNumeric(int simId)
	{
		String operator = "";
		if(simId == 0)
		{
			// An unset property yields an empty string, and any slot other than 0 also yields an
			// empty string.
			operator = SystemProperties.get("gsm.sim.operator.numeric", "");
		}else{
			Log.e("TelephoneEnvInterface", "getOperatorNumeric simId ERROR!");
		}
		
		return operator;
	}

	
	@Override
	public Uri getPreferAPNUri(int simId)
	{
		// Stays null for every slot except 0, so callers must check the result before using it.
		Uri uri = null;
		if(simId == 0)
		{
			uri = Uri.parse("content://telephony/carriers/preferapn");		
		}else{
			Log.e("TelephoneEnvInterface", "getPreferAPNUri simId ERROR!");
		}
		
		return uri;
	}
	
	@Override
	public void setPrefApn(Context context, int simId, int id){
		
		// Does nothing here, so the preferred APN is never written through this class.
		return ;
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
	
    /**
     * Returns the shared static array itself, so a caller that changes an element changes it for
     * every later caller.
     */
    public static String[] getPhoneServiceNames() {
        return phoneServiceNames;
    }
    
    public static int getDefaultSimId(TelephoneEnv env){
    	return env.defaultSimId;
    }
    
    public static void setDefaultSimId(TelephoneEnv env, int simId){
    	env.defaultSimId = simId;
    }
    
    public static int getInitCount(TelephoneEnv env){
    	return env.initCount;
    }
    
    public static void setInitCount(TelephoneEnv env, int count){
    	env.initCount = count;
    }
}
