/*
 * Result handler that first hides the activity's dialog layer and maps statuses 2, 3, 5 and 4 to
 * their connect message dialogs. It hands status 1, with its JSON, to the activity's
 * handleOrderResponse.
 */
package com.valvifen.qihoopay.page;

import com.common.net.JsonResultCallback;
import com.valvifen.qihoopay.R;

import org.json.JSONObject;

class DefaultCallback implements JsonResultCallback {
    final MainActivity activity;

    DefaultCallback(MainActivity mainActivity) {
        activity = mainActivity;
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
            // Only status 1 reaches handleOrderResponse, and data is passed on without any null
            // check here.
            activity.handleOrderResponse(status, data);
        }
    }
}
