/*
 * Starts PopNBlockService on every broadcast this receiver gets, without reading the intent's
 * action or extras.
 */
package com.dallerio.popnblock.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallerio.popnblock.core.service.PopNBlockService;

public class BootStartUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mIntent = new Intent(context, PopNBlockService.class);
		context.startService(mIntent);
	}
}
