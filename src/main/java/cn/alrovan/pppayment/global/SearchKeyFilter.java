package cn.alrovan.pppayment.global;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyFilter implements DialogInterface.OnKeyListener
{
	/**
	 * Consumes both down and up events for this key; every other key, Back included, keeps its
	 * default handling.
	 */
	@Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyevent) 
    {
        // 84 is KeyEvent.KEYCODE_SEARCH; consume it so the dialog is not closed
        if(i == 84)
            return true;
        else
            return false;
    }
	
	SearchKeyFilter(Tools tools)
	{
		this.tools = tools;
	 }

	final Tools tools;
}
