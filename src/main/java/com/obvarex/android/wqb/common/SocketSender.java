/*
 * Sends one command packet over a fresh socket and handles the single reply. run() sets the first
 * packet byte, writes the packet, and reads a reply whose length is given in its header. It then
 * marks the command sent in owner.messageStore and hands the reply to handleReply. handleReply
 * splits a text reply into items, saves server settings through the Parse methods, stores plain
 * messages, and sends one Message per item to owner.handler. replyWhat carries the login result
 * from handleReply back to run()'s finally block.
 */
package com.obvarex.android.wqb.common;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Timestamp;

class SocketSender implements Runnable {
	final TS2 owner;
	private Socket socket;
	private InetAddress address;
	private byte[] packet;
	private byte[] response;
	private Message msg;
	private int sequence;
	/**
	 * Stays 0 except for the login command: run() presets 14128, and handleReply raises it to
	 * 14129 on acceptance.
	 */
	private int replyWhat;
	private String command;

	public SocketSender(TS2 owner, byte[] packet, int sequence, String command) {
		this.owner = owner;
		this.replyWhat = 0;
		this.packet = packet;
		this.sequence = sequence;
		this.command = command;
	}

	/**
	 * Expects four comma-separated numbers from 0 to 255, a colon, and a port from 1 to 65535.
	 * Both preferences are saved only when every check passes, and the address is stored still
	 * comma-separated.
	 */
	private Boolean ParseServerAddress(String s)
	{
		String []ss = s.split(":");
		if( ss.length != 2)
			return false;

		try
		{
			int port = Integer.parseInt(ss[1]);
			if( port <= 0 || port >= 65536)
				return false;

			String []ip = ss[0].split(",");
			if( ip.length != 4)
				return false;

			for( int i=0; i<4; i++)
			{
				int octet = Integer.parseInt(ip[i]);
				if(octet < 0 || octet >= 256)
					return false;
			}

			AppHelper.savePrefString(owner.context,"ServerAddress", ss[0]);
			AppHelper.savePrefInt(owner.context,"ServerTCPport",port);
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * The format is begin,end,interval with HH:MM times. "08:00,18:00,30" is accepted and saves an
	 * interval of 60, because values at or below 60 are raised to 60. "18:00,08:00,90" fails
	 * because the end is not after the begin.
	 */
	private Boolean ParseGpsSetting(String s)
	{
		String []ss = s.split(",");
		if( ss.length != 3)
			return false;

		try
		{
			String []bt = ss[0].split(":");
			String []et = ss[1].split(":");
			int interval = Integer.parseInt(ss[2]);
			int bh = Integer.parseInt(bt[0]);
			int bm = Integer.parseInt(bt[1]);
			int eh = Integer.parseInt(et[0]);
			int em = Integer.parseInt(et[1]);

			if( interval <= 60)
				interval = 60;

			if( !ss[0].equals("00:00") || !ss[1].equals("24:00") ){	//不是24小时跟踪的话，需要检查时间设置是否合法。否则（24小时）不检测。
				if( bh < 0 || bh >= 24 || eh < 0 || eh >= 24)
					return false;
				if( bm < 0 || bm >= 60 || em < 0 || em >= 60)
					return false;
				if( bh > eh || (bh == eh && bm >= em))
					return false;
			}

			AppHelper.savePrefString(owner.context,"GPSBeginTime",ss[0]);
			AppHelper.savePrefString(owner.context,"GPSEndTime",ss[1]);
			AppHelper.savePrefInt(owner.context,"GPSInterval",interval);

			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}


	/**
	 * Accepts only a positive integer: "1" gives true, while "0", "-3" and non-numeric text give
	 * false.
	 */
	private Boolean ParseLoginSetting(String s)
	{
		try
		{
			int p = Integer.parseInt(s);

			if( p > 0 )
				return true;
			else 
				return false;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}

	private void handleReply(byte[] buf, int length) {
		String smsINFO;
		String key;
		String value;
		String []infoset;

		switch (buf[2]) {
		case '*':
			// The text runs from offset 5 to two bytes before the end, so a length of 7 yields an
			// empty string. A shorter length, or one past the buffer, is logged and dropped.
			if (length < 7 || length > buf.length) {
				Log.i("wqb", "ts2: received a sms packet with invalid length: " + length);
				break;
			}
			try {
				smsINFO = new String(buf, 5, length - 7, "UTF-8");
			} catch (UnsupportedEncodingException e2) {
				smsINFO = new String(buf, 5, length - 7);
			}

			Log.d("wqb", "ts2:received a sms(" + smsINFO + ") packet from server.");

			infoset = smsINFO.split(">~<");
			for( int i=0; i<infoset.length; i++){
				this.msg = Message.obtain(owner.handler);

				// Setting items look like "ATxx>value". ZT and any unlisted key leave what at the
				// 0 from Message.obtain, but the item is still sent.
				if( infoset[i].matches("AT[a-zA-Z_0-9][a-zA-Z_0-9]>.*") ){
					key = infoset[i].substring(2,4);
					value = infoset[i].substring(5);

					if( key.equals("ZT") )
						;
					else if( key.equals("IP") )
					{
						if( ParseServerAddress(value) )
							msg.what = 14124;
						else
							msg.what = 14123;
					}else if( key.equals("JG") )
					{
						if( ParseGpsSetting(value) )
							msg.what = 14125;
						else
							msg.what = 14123;
					}
					else if( key.equals("LR") )
					{
						if( ParseLoginSetting(value) )
						{
							// Recording 14129 here stops run()'s finally block from reporting a
							// rejection for this login.
							replyWhat = 14129;
							msg.what = 14129;
						}else
							msg.what = 14128;
					}
					msg.obj = infoset[i].substring(2);
				}else if( !"".equals(infoset[i]) ){
					// The 1 to 9 digit limit keeps parseInt below int overflow. For example,
					// "12:hi:there" calls addMessage with 12 and "hi:there", because split's limit
					// of 2 keeps later colons in the text. Empty items skip both branches and are
					// still sent with what 0.
					if( !infoset[i].matches("(?s)\\d{1,9}:.*") )
						owner.messageStore.addMessage(0, infoset[i], 1);
					else{
						String[] ss = infoset[i].split(":", 2);
						int chNo = Integer.parseInt(ss[0]);
						owner.messageStore.addMessage(chNo, ss[1], 1);
					}
					msg.what = 14122;
					msg.obj = infoset[i];
				}
				owner.handler.sendMessage(msg);
			}
			break;
		}
	}

	@Override
	public void run() {		
		// login command: assume rejection until the server confirms
		if( this.packet[2] == 82 ){
			replyWhat = 14128;
		}

		// This overwrites the first byte of the caller's array: 71 for "task", 55 for every other
		// command.
		if( "task".equals(this.command) )
			this.packet[0] = 71;
		else
			this.packet[0] = 55;

		try {
			address = InetAddress.getByName(AppHelper.getServerName(owner.context));
			socket = new Socket(address, AppHelper.getServerPort(owner.context));

			try {
				if( this.packet[2] == 70 || this.packet[2] == 82 ){
					// The length is big-endian in bytes 5 and 6: bytes 1 and 44 give 256 + 44 =
					// 300 bytes written. Other types send the whole array.
					int packetLength = 256*(this.packet[5]& 0xff)+(this.packet[6]& 0xff);
					socket.getOutputStream().write(this.packet, 0, packetLength);
				}else
					socket.getOutputStream().write(this.packet);
				socket.getOutputStream().flush();

				this.response = new byte[65536];	
				int toread, read=0, received=0;

				read = socket.getInputStream().read(this.response);

				// A reply must start with two bytes of 55 and a type byte from 32 to 47. Otherwise
				// the method returns without marking the command sent, and the finally block still
				// reports a pending login rejection.
				if ((this.response[0]&0xff) != 55 || (this.response[1]&0xff) != 55 
						|| (this.response[2]&0xff) < 32 || (this.response[2]&0xff) >= 48 ){
					Log.i("wqb", "ts2: in " + new Timestamp(System.currentTimeMillis())
								+ " received wrong packet No: 1, buf[0]=" + this.response[0] + ", buf[1]=" + this.response[1] + "  *****");
					return;
				}		

				received  = this.response[3]&0xff;
				// This length includes the header; bytes 0 and 20 mean 20 bytes in total. The
				// largest possible value, 65535, fits the 65536-byte buffer, and a stream that
				// ends early becomes an IOException.
				toread = 256*received+(this.response[4]&0xff);
				while( read <toread ){
					received = socket.getInputStream().read(this.response, read, toread-read);	
					if (received < 0)
						throw new IOException("connection closed before end of packet");
					read += received;
				}

				if( this.packet[2] == 74 )
					owner.sendWhat(14140);

				// The command is marked only after a complete, well-formed reply, so a failed
				// exchange leaves it unmarked.
				owner.messageStore.markCommandSent(this.packet[2], this.sequence);

				this.handleReply(this.response, toread);

			} catch (IOException e1) {
				// A write or read failure reports 14141 and skips marking and parsing; the inner
				// finally still closes the socket.
				owner.sendWhat(14141);
				Log.e("wqb", "ts2: IOException!" + e1.toString() );
			} finally {
				Log.d("wqb", "ts2: socket closed....");
				socket.close();
			}	
		} catch (UnknownHostException e) {		
			owner.sendWhat(14141);
			e.printStackTrace();
			Log.e("wqb", "ts2: Unknown Host");
		} catch (IOException e) {
			owner.sendWhat(14141);
			Log.e("wqb", "ts2: IOException2.");
		}
		finally{
			Log.i("wqb", "ts2: thread end....");
			// Dropping the buffers lets the 64 KiB array be collected even while this Runnable is
			// still referenced.
			this.packet = null;
			this.response = null;

			// This runs on every exit path, so a login with no accepting reply is reported as
			// 14128, even when it was lost to a network error or a malformed reply.
			if( replyWhat == 14128)
				owner.sendWhat(14128);
		}
	}
}
