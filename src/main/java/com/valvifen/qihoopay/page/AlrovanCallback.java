/*
 * Network result handler for one channel. It first hides the activity's dialog layer, in every
 * case. Statuses 2, 3, 5 and 4 each become a message dialog from the matching connect string
 * resource. Status 1 passes the JSON to the activity's handleCardResponse, together with the
 * Alrovan channel name and the channel this callback was built with.
 */
package com.valvifen.qihoopay.page;

import com.common.net.JsonResultCallback;
import com.valvifen.qihoopay.ChannelNames;
import com.valvifen.qihoopay.R;

import org.json.JSONObject;

class AlrovanCallback implements JsonResultCallback {
    final MainActivity activity;
    /**
     * The channel captured at construction, passed unchanged as the last handleCardResponse
     * argument.
     */
    private final String channel;

    AlrovanCallback(MainActivity mainActivity,
            String curChannel) {
        activity = mainActivity;
        channel = curChannel;
    }

    @Override
    public void onResult(int status, JSONObject data) {
        activity.hideDialogLayer();
        
        // Status -1, or any status not listed here, ends after the layer is hidden and shows the
        // user no message.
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
            activity.handleCardResponse(status, data, ChannelNames.channelAlrovan, channel);
        }
    }

}
