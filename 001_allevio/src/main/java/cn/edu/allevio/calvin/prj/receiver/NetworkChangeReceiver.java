/*
 * On every broadcast it receives, it checks connectivity again through DeviceUtil and stores the
 * result in the network-available flag of AppClient. The intent's contents are ignored.
 */
package cn.edu.allevio.calvin.prj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.util.DeviceUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppClient.setNetWorkAvaliable(DeviceUtil.isNetworkConnected(context));
    }
}
