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
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) 
    {
        // consume the search key so the dialog is not closed
        if(keyCode == KeyEvent.KEYCODE_SEARCH)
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
