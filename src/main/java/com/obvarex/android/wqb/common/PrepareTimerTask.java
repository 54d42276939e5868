/*
 * Timer job that stops the owner's MediaPlayer and prepares it again so that start() can be called
 * once more; a null player is skipped.
 */
package com.obvarex.android.wqb.common;

import java.util.TimerTask;

class PrepareTimerTask extends TimerTask {
	final TS2 owner;
	PrepareTimerTask(TS2 owner)
	{
		this.owner = owner;
	}

    @Override  
    public void run() {  
        if ( owner.mediaPlayer != null ){  
        	owner.mediaPlayer.stop();  
            try {  
            	owner.mediaPlayer.prepare();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
    }  
}
