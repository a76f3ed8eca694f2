/*
 * Handles the reply to the Alipay app pay request. It hides the dialog layer, shows a message for
 * network, API, icon or IO errors, and on success stores the prepare result as the pending pay
 * mode before it passes the reply to the activity's card response handling.
 */
package com.valvifen.qihoopay.modules;

import org.json.JSONObject;

import com.common.net.JsonResultCallback;
import com.valvifen.qihoopay.ChannelNames;
import com.valvifen.qihoopay.R;

class AlipayPayCallback implements JsonResultCallback {

    final AlipayModule owner;
    private final String payResult;

    AlipayPayCallback(AlipayModule owner, String payResult) {
        this.owner = owner;
        this.payResult = payResult;
    }

    @Override
    public void onResult(int errno, JSONObject content) {
        // Hiding runs first, so for errno -1 or any code not listed here it is the only effect.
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
            owner.activity.setPendingPayMode(payResult);
            owner.activity.handleCardResponse(errno, content, ChannelNames.channelZfbMobile, null);
        }
    }
}
