/*
 * Turns status codes into actions on the owner: playing an alert, sending one of its prepared
 * intents through localBroadcast, saving a preference, or logging. The codes match those that
 * SocketSender puts in messages while parsing replies and passes to owner.sendWhat. Codes with no
 * case here, including the 0 left on reply items that set none, fall through to the base Handler,
 * which does nothing with them.
 */
package com.obvarex.android.wqb.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvarex.android.wqb.R;

class MessageHandler extends Handler {
	final TS2 owner;
    MessageHandler(TS2 owner)
	{
		this.owner = owner;
	}

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
	        case 14122:	// new task received
				owner.playNewTaskAlert();
	        	owner.localBroadcast.sendBroadcast(owner.taskIntent);
	        	break;
	        case 14141:	// network error
	            Log.i("wqb", owner.getString(R.string.networkError));
	            owner.localBroadcast.sendBroadcast(owner.networkErrorIntent);
	            break;
	        case 14138:	// message sent out
	            Log.i("wqb", owner.getString(R.string.messageSentout));
	            owner.localBroadcast.sendBroadcast(owner.messageIntent);
	            break;
	        case 14140:	// photo sent out
	            Log.i("wqb", owner.getString(R.string.photoSentout));
	            owner.localBroadcast.sendBroadcast(owner.photoIntent);
	            break;
	        case 14129:	// login setting accepted
	        	// The preference is saved before the broadcast, so a receiver of the shared
	        	// loginSettingIntent can tell acceptance from rejection by reading
	        	// loginSettingSentout.
	        	AppHelper.savePrefBoolean(owner.context,"loginSettingSentout", true);
	            owner.localBroadcast.sendBroadcast(owner.loginSettingIntent);
	            break;
	        case 14128:	// login setting rejected
	        	AppHelper.savePrefBoolean(owner.context,"loginSettingSentout", false);
	            owner.localBroadcast.sendBroadcast(owner.loginSettingIntent);
	            break;
	        case 14123:
	            // msg.obj is the reply item without its leading "AT", as set in
	            // SocketSender.handleReply; a null obj prints as "null".
	            Log.i("wqb", "wrong command:"+(String)msg.obj);
	            break;
	        case 14124:
	            Log.i("wqb", "ipSetting is  right:"+(String)msg.obj);
	            break;
	        case 14125:
	            Log.i("wqb", "intervalSetting is right:"+(String)msg.obj);
	            break;

        }

        super.handleMessage(msg);
    }

}
