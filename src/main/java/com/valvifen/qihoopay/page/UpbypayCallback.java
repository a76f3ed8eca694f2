/*
 * Result handler that hides the activity's dialog layer and shows a connect message dialog for
 * statuses 2, 3, 5 and 4. Status 1 goes to handleCardResponse, tagged with the Upbypay channel
 * name.
 */
package com.valvifen.qihoopay.page;

import com.common.net.JsonResultCallback;
import com.valvifen.qihoopay.ChannelNames;
import com.valvifen.qihoopay.R;

import org.json.JSONObject;

class UpbypayCallback implements JsonResultCallback {
    final MainActivity activity;

    UpbypayCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResult(int status, JSONObject data) {
        activity.hideDialogLayer();
        
        // Status -1, or any unlisted status, ends once the layer is hidden and shows no message.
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
            // This callback holds no channel of its own, so null is passed where AlrovanCallback
            // passes its stored channel.
            activity.handleCardResponse(status, data, ChannelNames.channelUpbypay,
                    null);
        }
    }

}
