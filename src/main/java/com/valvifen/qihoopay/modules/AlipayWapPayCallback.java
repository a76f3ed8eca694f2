/*
 * Handles the reply to the Alipay web pay request. It hides the dialog layer, shows an error
 * message for errno 2 to 5, and on errno 1 passes the reply to the activity's order response
 * handling.
 */
package com.valvifen.qihoopay.modules;

import org.json.JSONObject;

import com.common.net.JsonResultCallback;
import com.valvifen.qihoopay.R;

class AlipayWapPayCallback implements JsonResultCallback {

    final AlipayModule owner;

    AlipayWapPayCallback(AlipayModule owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int errno, JSONObject content) {
        // For errno -1 or any code not listed, hiding the dialog layer is the only effect.
        owner.activity.hideDialogLayer();
        if (errno == 2) {
            owner.activity.showMessageDialog(owner.activity.getString(R.string.page_network_error));
        } else if (errno == 3) {
            owner.activity.showMessageDialog(owner.activity.getString(R.string.page_api_error));
        } else if (errno == 5) {
            owner.activity.showMessageDialog(owner.activity.getString(R.string.page_icon_error));
        } else if (errno == 4) {
            owner.activity.showMessageDialog(owner.activity.getString(R.string.page_io_error));
        } else if (errno == -1) {
        } else if (errno == 1) {
            owner.activity.handleOrderResponse(errno, content);
        }
    }
}
