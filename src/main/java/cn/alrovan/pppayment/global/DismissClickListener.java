/*
 * Dialog button listener with an empty click handler; it just keeps the given Tools.
 */
package cn.alrovan.pppayment.global;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	@Override
    public void onClick(DialogInterface dialog, int which) {
    }
	
	DismissClickListener(Tools tools)
	{
		this.tools = tools;
	 }

	final Tools tools;
}
