/*
 * Dialog button listener that treats any click as a payment cancellation: it dismisses the dialog
 * and sends InitialAct a cancel action carrying a cancellation message under pp_result.
 */
package cn.alrovan.pppayment.global;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.alrovan.pppayment.InitialAct;

class CancelPayListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("intent.action.result.cancel");
		Bundle bundle = new Bundle();
		bundle.putString("pp_result","取消PP支付！");
		intent.putExtras(bundle);
		// The stored context must be an Activity, because it is cast to one to start InitialAct.
		intent.setClass(context,InitialAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		dialog.dismiss();
		((Activity)context).startActivity(intent);
	}
	CancelPayListener(Tools tools, Context context)
	{
		this.tools = tools;
		this.context = context;
	}
	private final Context context;
	final Tools tools;

}
