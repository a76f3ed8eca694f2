/*
 * Result handler that hides the dialog layer and reports statuses 2, 3, 5 and 4 through connect
 * message dialogs. On status 1 it records its channel as the pending pay mode, then passes the
 * response to handleCardResponse under the ZfbMobile channel name.
 */
package com.valvifen.qihoopay.page;

import com.common.net.JsonResultCallback;
import com.valvifen.qihoopay.ChannelNames;
import com.valvifen.qihoopay.R;

import org.json.JSONObject;

class ZfbMobileCallback implements JsonResultCallback {
    final MainActivity activity;
    private final String channel;

    ZfbMobileCallback(MainActivity mainActivity, String curChannel) { 
        activity = mainActivity;
        channel = curChannel;
    }

    @Override
    public void onResult(int status, JSONObject data) {
        activity.hideDialogLayer();
        
        // Status -1, or any unlisted status, shows nothing once the layer is hidden.
        if (status == 2) {
            activity.showMessageDialog(activity.getResources().getString(
                    R.string.qihoopay_connect_timeout));
        }
        else if (status == 3) {
            activity.showMessageDialog(activity.getResources().getString(
                    R.string.qihoopay_connect_exception));
        }
        else if (status == 5) {
            activity.showMessageDialog(activity.getResources().getString(
                    R.string.qihoopay_connect_fail));
        }
        else if (status == 4) {
            activity.showMessageDialog(activity.getResources().getString(
                    R.string.qihoopay_connect_404));
        }
        else if (status == -1) {
        }
        else if (status == 1) {
            // The stored channel goes only to setPendingPayMode; handleCardResponse receives null
            // as its last argument.
            activity.setPendingPayMode(channel);
            
            activity.handleCardResponse(status, data, ChannelNames.channelZfbMobile, null);
        }
    }
}
