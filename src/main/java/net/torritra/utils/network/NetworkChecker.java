/*
 * Gives the same answer as NetworkUtil.isNetworkAvailable: true only for a connected active
 * network.
 */
package net.torritra.utils.network;

import android.content.Context;

import net.torritra.utils.NetworkUtil;

/**
 * 是否连着网
 */
public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.getNetworkType(context) != NetworkUtil.NetType.noneNet;
    }
}
