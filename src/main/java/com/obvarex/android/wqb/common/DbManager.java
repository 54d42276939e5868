/*
 * Stores and reads a single SQLite database of GPS fixes, duty and visit positions, routes and
 * their pauses, orders and their status history, markers, addresses, bulletins, messages and a
 * queue of outgoing command blobs. The constructor only picks the database path and keeps the
 * context. open() must run before any other call, because it creates the helper and the db handle
 * that every read and write uses, and close() releases them. Outgoing rows count as unsent while
 * their sentTime is below a small threshold; the mark methods later set it to the current time.
 * Readers turn cursors into maps, JSON or binary packets for the display and upload code.
 */
package com.obvarex.android.wqb.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.obvarex.android.wqb.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbManager {
	/**
	 * Kept for device identity, packet headers and string resources; it is passed to the helper
	 * when open() runs.
	 */
	private Context context = null;
	/**
	 * Null until open() assigns it, so any other method called earlier fails on it.
	 */
	private SQLiteDatabase db = null;
	private DatabaseHelper helper = null;
	/**
	 * Static, so each construction overwrites the path that every instance sees.
	 */
	static String dbPath = "";

	public DbManager(Context context){
		// Blocks the calling thread while the storage state is MEDIA_CHECKING, polling every 200
		// ms, so that the mounted check below sees a settled state.
		while(Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING) ){
			try {
				Thread.sleep(200);
				Log.i("wqb","external storage checking...!");
			} catch (Exception e) {}
		}
		 
		// When storage is mounted, the database sits in the app's folder on external storage, and
		// mkdirs creates that folder first. Otherwise the path is the bare file name.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String dpath2 = Environment.getExternalStorageDirectory().toString()+"/Android/data/com.obvarex.android.wqb";
			File directory = new  File(dpath2);
			directory.mkdirs();
			directory = null;
			
			dbPath = dpath2+"/wqb1.sql";
		}else{
			dbPath = "wqb1.sql";
		}
		this.context = context;
	}
	
	//--------------------OrderStatus--
	public int updateOrder(int oid, long serverid, int flag, int status, String remark) {
		ContentValues values = new ContentValues();
        values.put("orderStatus",status);
        values.put("remark",remark);
        int count= db.update("tOrder",values,"_id="+oid,null);
		
        ContentValues values2 = new ContentValues();
        values2.put("orderOid",oid);
        values2.put("orderServerId",serverid);
        values2.put("orderStatus",flag);
        values2.put("remark",remark);
        values2.put("makeTime",System.currentTimeMillis());
        // The history row is left with the table's default sentTime, so buildUnsentOrderStatusJson
        // picks it up until markOrderStatusSent runs.
        db.insert("tOrderStatus", "_id", values2);
        return count;
	}


	//--------------------Position----
	public long insertPosition(int positionStatus, long positionTime, int accuracy, double[]pointValues) {
		ContentValues values = new ContentValues();
        values.put("positionStatus",positionStatus);
        values.put("makeTime",System.currentTimeMillis());
        values.put("positionTime",positionTime);
        values.put("positionLat",pointValues[0]);	
        values.put("positionLng",pointValues[1]);	
        values.put("positionAcc",accuracy);			
        values.put("positionName","");			
        values.put("positionReport","");			
        return db.insert("tPosition", "_id", values);
	}
	/**
	 * Same as the overload above, but stores the given place name and report text, which
	 * queryVisitRecords later shows.
	 */
	public long insertPosition(int positionStatus, long positionTime, int accuracy, double[]pointValues, String positionName, String report) {
		ContentValues values = new ContentValues();
        values.put("positionStatus",positionStatus);
        values.put("makeTime",System.currentTimeMillis());
        values.put("positionTime",positionTime);
        values.put("positionLat",pointValues[0]);	
        values.put("positionLng",pointValues[1]);	
        values.put("positionAcc",accuracy);			
        values.put("positionName",positionName);			
        values.put("positionReport",report);			
        return db.insert("tPosition", "_id", values);
	}
	//--------------------Task-------------
	public long insertTask(int taskid, String taskinfo, int taskkind) {
		Log.i("wqb","DB:insert task="+taskinfo+",taskKind= "+taskkind+",taskId= "+taskid);
		taskinfo = taskinfo.trim();
		ContentValues values = new ContentValues();
		// for task kind 1 the first word of the info is the task number
		if(taskkind == 1)
			values.put("taskNo", taskinfo.split(" ")[0]);
		values.put("taskId",taskid);
        values.put("taskInfo",taskinfo);
        values.put("taskKind",17);
        values.put("time1",System.currentTimeMillis());
        return db.insert("tTask", "_id", values);
	}
	//--------------------Command-------------
	public long insertCommand(int cmdKind, byte[] cmdData) {
		ContentValues values = new ContentValues();
        values.put("cmdKind",cmdKind);	
        values.put("cmdData",cmdData);	
        values.put("makeTime",System.currentTimeMillis());				
        return db.insert("tSentout", "_id", values);
	}
    //--------------------Marker------------
	public long insertMarker(long time, double lat, double lng, String desc) {
        ContentValues values = new ContentValues();
        values.put("lat0",lat);	
        values.put("lng0",lng);	
        values.put("lat1",0);	
        values.put("lng1",0);	
        values.put("makeTime",System.currentTimeMillis());				
        values.put("desc",desc);	
        return db.insert("tMarker", "_id", values);
	}
	public int updateMarkerDesc(long id, String desc){
        ContentValues values = new ContentValues();
        values.put("desc",desc);	
        return db.update("tMarker",values,"" +
        		" _id="+id,null);		
	}
	/**
	 * Returns the number of rows removed, 0 when the id is unknown.
	 */
	public int deleteMarker(long id){
        return db.delete("tMarker", " _id="+id, null);
	}
	//---------------route pause
	public long insertRoutePause(long routeid, long fromTime, long toTime) {
        ContentValues values = new ContentValues();
        values.put("routeId",routeid);	
        values.put("fromTime",fromTime);	
        values.put("toTime",toTime);
        return db.insert("tRoutePause", "_id", values);
	}
	//------------order----------
	public long insertOrder(long sid, String no, String desc, int orderStatus, 
			String customerName, String customerPhone, String customerAddress, String customerCity,
			long makeTime, String remark, String contactee ) {
		ContentValues values = new ContentValues();
        values.put("orderSid",sid);			
        values.put("orderNo",no);			
        values.put("orderDesc",desc);		
        values.put("orderStatus",orderStatus);
        values.put("customerName",customerName);
        values.put("customerPhone",customerPhone);
        values.put("customerAddress",customerAddress);
        values.put("customerCity",customerCity);
        values.put("makeTime",makeTime);			
        values.put("remark",remark);			
        values.put("contactee",contactee);				
        return db.insert("tOrder", "_id", values);
	}

	//--------------------Gps-----------------
	public long insertGps(BDLocation location) {
		ContentValues values = new ContentValues();
        values.put("lat",location.getLatitude());	
        values.put("lng",location.getLongitude());	
        values.put("speed",location.getSpeed());
        values.put("bearing",location.getDirection());			
        values.put("accuracy",location.getRadius());	
        values.put("gpsTime",AppHelper.parseTime(location.getTime()));	
		return db.insert("tGps", "_id", values);
	}
	
	//--------------------Address-------------
	public long insertAddress(String city, String address) {
		ContentValues values = new ContentValues();
		values.put("city",city);	
        values.put("address",address);	
        values.put("makeTime",System.currentTimeMillis());	
		return db.insert("tAddress", "_id", values);
	}
	
	//--------------------Bulletin------------
	public long insertBulletin(String title, String content, long publishTime) {
		ContentValues values = new ContentValues();
		values.put("title",title);	
        values.put("content",content);	
        // The publish time goes into makeTime, so queryBulletins filters and sorts by publish
        // time.
        values.put("makeTime",publishTime);				
		return db.insert("tBulletin", "_id", values);
	}
	/** Bulletins made at or after since, newest first. */
	public List queryBulletins(long since) {
		// The cursor is closed before returning. Each map holds the four columns under their
		// column names.
		List<Map<String,Object>> listItems = new ArrayList();
		Cursor c = db.query("tBulletin", new String[]{"_id","title","content","makeTime"},
				"makeTime>=?", new String[]{Long.toString(since)}, null, null, "makeTime DESC ");
		while (c.moveToNext()) {
			Map<String,Object> item = new HashMap<String,Object>();
			item.put("_id", c.getInt(0));
			item.put("title", c.getString(1));
			item.put("content", c.getString(2));
			item.put("makeTime", c.getLong(3));
			listItems.add(item);
		}
		c.close();
		return listItems;
	}

	//--------------------Message-------------
	/** tMessage has no channel column; the text and its sender are kept. */
	public long addMessage(int channel, String msg, int from) {
		ContentValues values = new ContentValues();
		values.put("msg", msg);
		values.put("msgFrom", String.valueOf(from));
		values.put("makeTime", System.currentTimeMillis());
		return db.insert("tMessage", "_id", values);
	}

	//--------------------Command-------------
	public Cursor queryCommands(int kind, int days, int num){
		Cursor c = null;
		long currentTime = System.currentTimeMillis();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(currentTime);
		// dayTime is the time elapsed since local midnight, without milliseconds. At 14:30:15 it
		// is 52,215,000 ms.
		long dayTime = gc.get(GregorianCalendar.HOUR_OF_DAY)*3600*1000 + gc.get(GregorianCalendar.MINUTE)*60*1000 + gc.get(GregorianCalendar.SECOND)*1000;
		// With days = 2 at 14:30:15, lastTime = now - 86,400,000 - 52,215,000, which lands at
		// yesterday's midnight.
		long lastTime = currentTime-(days-1)*24*3600*1000-dayTime;
		if(num == 0)
			c=db.query("tSentout", new String[]{"_id","cmdKind","cmdData"}, "cmdKind="+kind+" and sentTime<10000 and makeTime>="+lastTime,null,null,null,"makeTime DESC ",null);
		else
			c=db.query("tSentout", new String[]{"_id","cmdKind","cmdData"}, "cmdKind="+kind+" and sentTime<10000 and makeTime>="+lastTime,null,null,null,"makeTime DESC ","" + num);
		return c;
	}
	/**
	 * Builds one upload packet from queued rows of a kind: a 15-byte header followed by the record
	 * bytes. When nothing is queued it returns AppHelper.buildHeader instead. maxRows limits the
	 * rows for most kinds. Kinds 74, 82, 86 and 87 take one row at a time. Rows are read newest
	 * first, so lastSid ends up as the id of the oldest row in the batch.
	 */
	public byte[] buildPacket(int cmdKind, int maxRows){
		int maxRetNum = 0;
		byte[] buf = null;
		int recordSize = 0;
		int retNum=0; int totalLen=15; int lastSid=-1;
		Log.i("wqb","DB:fetch record to make buf:cmdKind="+cmdKind);
		Cursor cur=null;
		if(cmdKind==74
				|| cmdKind==82
				|| cmdKind==86
				|| cmdKind==87)
		{
			maxRetNum = 1;
			cur = queryCommands(cmdKind,2,maxRetNum);
		}else{
			cur = queryCommands(cmdKind,2,maxRows);
		}
		// Counts only unsent rows made since yesterday's midnight, as queryCommands is called with
		// days = 2.
		int rowCount=cur.getCount();
		if(rowCount<1){
			buf = AppHelper.buildHeader(context);
		}else{
			if(cmdKind == 74){
				// Kind 74 copies one whole blob after the header. With a 985-byte blob, totalLen
				// is 15 + 985 = 1000, written big-endian into bytes 3 to 6. Bytes 5 and 6 still
				// hold its low 16 bits after the id overwrite.
				if(cur.moveToNext()) {
					int si = cur.getInt(0);
					byte[] oldPic = cur.getBlob(2);
					totalLen += oldPic.length;
					buf = new byte[totalLen];
					buf[0]=55;
					buf[1]=104;
					buf[2]=(byte)(cmdKind&0xFF);
					AppHelper.fillImeiBytes(context,buf);
					int i;
					for(i=0;i<oldPic.length;i++){
						buf[15+i]=oldPic[i];
					}
					buf[3]=(byte)((totalLen>>24)&0xFF);
					buf[4]=(byte)((totalLen>>16)&0xFF);
					buf[5]=(byte)((totalLen>>8)&0xFF);
					buf[6]=(byte)(totalLen&0xFF);
					// the record id then overwrites header bytes 0, 1, 3 and 4
					buf[4]=(byte)(si&0xFF);
					buf[3]=(byte)((si>>8)&0xFF);
					buf[1]=(byte)((si>>16)&0xFF);
					buf[0]=(byte)((si>>24)&0xFF);
				}
			}else if(cmdKind != 74 ){
				// Fixed-size kinds get header plus recordSize times rowCount bytes. For kind 66
				// with 3 rows, that is 15 + 25*3 = 90. Kinds 82, 83 and 70 get a fixed buffer, grown
				// when their records, sized per row, need more.
				switch(cmdKind){
					case 66:
						recordSize = 25; 
						buf = new byte[totalLen+recordSize*rowCount];
						break;
					case 69: 
						recordSize = 40;
						buf = new byte[totalLen+recordSize*rowCount];
						break;
					case 86: 
						recordSize = 8;
						buf = new byte[totalLen+recordSize*rowCount];
						break;
					case 82:
						recordSize = 600;
						buf = new byte[recordSize];break;
					case 83:
						recordSize = 600;
						buf = new byte[recordSize];break;
					case 70:
						recordSize = 65536;
						buf = new byte[recordSize];break;
				}
				
				buf[0]=55;
				buf[1]=56;
				buf[2]=(byte)(cmdKind&0xFF);
				AppHelper.fillImeiBytes(context,buf);
				byte[] record=null;
				int i=0;
				while(cur.moveToNext()){
					lastSid = cur.getInt(0);
					record = cur.getBlob(2);
					
					// variable-length records carry their length in the first two bytes
					if(cmdKind==70
							||cmdKind==82
							||cmdKind==83
							){
						// The first two bytes of a record give its length big-endian, and that
						// length includes those two bytes, because the copy below starts at
						// record[0]. Bytes 0x01 0x2C give 300 bytes copied.
						recordSize=((record[0]&0xFF)<<8)+(record[1]&0xFF);
						// The buffer grows to exactly totalLen + recordSize when needed. It is
						// never trimmed, so bytes 5 and 6 (totalLen) tell the receiver where the
						// data ends inside the 600- or 65536-byte array.
						if(totalLen+recordSize>buf.length) buf=java.util.Arrays.copyOf(buf, totalLen+recordSize);
					}
					// For the fixed-size kinds, each stored blob must be at least recordSize bytes
					// long, or this copy throws.
					for(i=0;i<recordSize;i++){
						buf[totalLen+i]=record[i];
					}
					totalLen += recordSize;
					retNum++;
				}
				// The row count goes into bytes 3 and 4, but those bytes are then taken by
				// lastSid. The lasting header is therefore kind in byte 2, low 16 bits of length
				// in bytes 5 and 6, and the id in bytes 0, 1, 3 and 4.
				buf[3]=(byte)((retNum>>8));
				buf[4]=(byte)(retNum&0xFF);
				buf[5]=(byte)((totalLen>>8)&0xFF);
				buf[6]=(byte)(totalLen&0xFF);
				// the last record id then overwrites header bytes 0, 1, 3 and 4
				buf[4]=(byte)(lastSid&0xFF);
				buf[3]=(byte)((lastSid>>8)&0xFF);
				buf[1]=(byte)((lastSid>>16)&0xFF);
				buf[0]=(byte)((lastSid>>24)&0xFF);
			}
		}
		
		if(cur!=null){
			cur.close();
		}
		return buf;
	}
	
	/**
	 * Returns -1 when maketime is 1000 or less, which is treated as unset. Otherwise it returns
	 * the number of fixes with gpsTime at or after maketime.
	 */
	public int countGps(long maketime){ 
		Cursor c =null;
		int result=-1;
    	if(maketime>1000){
			c=db.query("tGps", new String[]{"count(*)"}, " gpsTime>="+maketime,null,null,null,null);
			if ( c != null && c.moveToNext()){
				result = c.getInt(0);
			}
    	}
    	if(c!=null){
    		c.close();
    	}
    	return result;
	}
	//--------------------Route---------------------
	public void updateShareTime(long rid) {
        ContentValues values = new ContentValues();
        values.put("shareTime",System.currentTimeMillis());
        db.update("tRoute", values, "_id="+rid,null);
	}
	/**
	 * Opens a route row with only a name and beginTime. endTime stays unset until finishRoute, and
	 * queryRoutes skips the route until then.
	 */
	public long startRoute(String name) {
        ContentValues values = new ContentValues();
        values.put("routeName",name);
        values.put("beginTime",System.currentTimeMillis());
        Log.d("wqb","The route begin:"+new java.sql.Timestamp(System.currentTimeMillis()).toString());
		return db.insert("tRoute", "_id", values);
	}
	
	public void updateRouteName(long rid, String newName) {
	    ContentValues values = new ContentValues();
	    values.put("routeName",newName);
        db.update("tRoute",values,"_id="+rid,null);
	}
	/**
	 * Null source, destination or report leave the stored values unchanged, while the other fields
	 * are always overwritten and endTime is set to now.
	 */
	public void finishRoute(long rid,String name, long duration, float distance, float avgSpeed, float maxSpeed, String points, String source, String dest
			, String report, float expense) {
	    ContentValues values = new ContentValues();
	    values.put("routeName",name);
        values.put("endTime",System.currentTimeMillis());
        values.put("duration",duration);
        values.put("distance",distance);
        values.put("averageSpeed",avgSpeed);
        values.put("maxSpeed",maxSpeed);
        values.put("points",points);
        values.put("expense",expense);
        if(source!=null) values.put("source",source);
        if(dest!=null) values.put("destination",dest);
        if(report!=null) values.put("report",report);
        db.update("tRoute", values, "_id="+rid,null);
        Log.d("wqb","The route end:"+new java.sql.Timestamp(System.currentTimeMillis()).toString());
        Log.d("wqb","The route("+name+") has been saved! points:"+points);
	}
	/**
	 * An empty lastSid marks every unsent fix. Otherwise only fixes with _id up to lastSid are
	 * marked, and the string is pasted into SQL, so it must be a number. A null lastSid matches no
	 * row, since comparing with NULL is never true in SQL.
	 */
	public int setGpsLocationSent(String lastSid) {
		Log.d("wqb","setGpsLocationSent---"+lastSid);
        ContentValues values = new ContentValues();
        values.put("sentTime",System.currentTimeMillis());	
        return db.update("tGps",values,("".equals(lastSid)?"sentTime<1000":"sentTime<1000 and _id<="+lastSid),null);
	}
	/**
	 * Marks every row still below 1000, including rows inserted after buildUnsentPositionJson ran,
	 * so the build and the mark should follow each other closely.
	 */
	public int markPositionsSent() {
		Log.d("wqb","setDutyPositionSent---");
		ContentValues values = new ContentValues();
		values.put("sentTime",System.currentTimeMillis());	
		return db.update("tPosition",values,"sentTime<1000",null);	
	}
	/**
	 * Same rule as markPositionsSent, for the rows that buildUnsentOrderStatusJson sends.
	 */
	public int markOrderStatusSent() {
		Log.d("wqb","setOrderStatusSent---");
		ContentValues values = new ContentValues();
		values.put("sentTime",System.currentTimeMillis());	
		return db.update("tOrderStatus",values,"sentTime<1000",null);	
	}
	/**
	 * Kind 75 is folded into 74. Kind 74 marks only the row with that id. Other kinds mark every
	 * unsent row of the kind with _id at or above sid. When ids grow with makeTime, that covers
	 * buildPacket's batch, whose lastSid is its oldest row. Returns false when nothing was
	 * updated.
	 */
	public boolean markCommandSent(int cmdKind, int sid) {
		boolean isExist=true;
		ContentValues values = new ContentValues();
		int rcmdKind = cmdKind;
		int updated;
		if(rcmdKind==75) rcmdKind=74;
		values.put("sentTime",System.currentTimeMillis());	
		if(rcmdKind==74)
			updated=db.update("tSentout",values,"_id="+sid,null);
		else
			updated=db.update("tSentout",values,"cmdKind="+rcmdKind+" and sentTime<10000 and _id>="+sid,null);
		if(updated<=0) isExist=false;
		return isExist;
	}
	/**
	 * Returns an empty list when since is 1000 or less. When maxt is 1000 or less, there is no
	 * upper bound. Points come in gpsTime order, and coordinates are read as floats.
	 */
	public ArrayList queryGpsPoints(long since, long maxt) {
		ArrayList points = new ArrayList();
    	if(since>1000){
    		StringBuilder whereTime = new StringBuilder(100).append(" gpsTime>=").append(since);
    		if(maxt>1000) whereTime.append(" and gpsTime<=").append(maxt);
	        Cursor cursor=db.query("tGps", new String[]{"_id","lat","lng"}, whereTime.toString(),null,null,null," gpsTime ASC ");
			while (cursor.moveToNext()) {
				LatLng pt=new LatLng(cursor.getFloat(1),cursor.getFloat(2));
				points.add(pt);
			}
			if(cursor!=null){
	    		cursor.close();
	    	}
    	}
		return points;
	}
	
	/**
	 * Returns an empty map when no order has this id. Otherwise the map holds the listed columns
	 * under their own names.
	 */
	public Map getOrder(int oid){
		Cursor t =db.query("tOrder",new String[]{"_id","orderSid","orderNo","orderDesc","orderStatus","customerName","customerPhone",
				"customerAddress","makeTime","arriveTime","leaveTime","remark","customerCity"},"_id = "+oid,null,null,null,null);
		Map<String,Object> map = new HashMap<String,Object>();
		if ( t.moveToNext()){
			map.put("_id", t.getInt(0));
			map.put("orderSid",t.getLong(1));
			map.put("orderNo", t.getString(2));
			map.put("orderDesc", t.getString(3));
			map.put("orderStatus", t.getInt(4));
			map.put("customerName",t.getString(5));
			map.put("customerPhone",t.getString(6));
			map.put("customerAddress",t.getString(7));
			map.put("makeTime", t.getLong(8));
			map.put("arriveTime", t.getLong(9));
			map.put("leaveTime", t.getLong(10));
			map.put("remark", t.getString(11));
			map.put("customerCity", t.getString(12));
		}
		if(t!=null) t.close();
		return map;	
	}
	/**
	 * Same map layout as getOrder, for every order made at or after time, newest first.
	 */
	public List queryOrders(long time){
		List<Map<String,Object>> listItems = new ArrayList();
		Cursor t =db.query("tOrder",new String[]{"_id","orderSid","orderNo","orderDesc","orderStatus","customerName","customerPhone","customerAddress","makeTime","arriveTime","leaveTime","remark","customerCity"},
				"makeTime >= "+time,null,null,null,"makeTime DESC ");
		while ( t.moveToNext()){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("_id", t.getInt(0));
			map.put("orderSid",t.getLong(1));
			map.put("orderNo", t.getString(2));
			map.put("orderDesc", t.getString(3));
			map.put("orderStatus", t.getInt(4));
			map.put("customerName",t.getString(5));
			map.put("customerPhone",t.getString(6));
			map.put("customerAddress",t.getString(7));
			map.put("makeTime", t.getLong(8));
			map.put("arriveTime", t.getLong(9));
			map.put("leaveTime", t.getLong(10));
			map.put("remark", t.getString(11));
			map.put("customerCity", t.getString(12));
			listItems.add(map);
		}
		if(t!=null) t.close();
		return listItems;	
	}

	//----------------position
	public List queryTodayPositions() {
		List<Map<String,Object>> listItems = new ArrayList();
		// Timestamp.valueOf needs a "yyyy-mm-dd" prefix, so formatTime with 10 must yield that
		// form. The one-nanosecond fraction falls below a millisecond, so realtime is local
		// midnight of today.
		String today = AppHelper.formatTime(System.currentTimeMillis(),10);
		long realtime=Timestamp.valueOf(today+" 00:00:00.000000001").getTime();
    	Cursor cur=db.query("tPosition",new String[]{"_id","positionStatus","positionTime","positionLat","positionLng","positionName","positionReport"},
    			"positionTime>="+realtime,
    			null,null,null,"positionTime ASC ");
		while (cur.moveToNext()) {
			Map<String,Object> listItem = new HashMap<String,Object>();
			// Only status, formatted time, name and report are exposed. The id and coordinates are
			// fetched but not put in the map.
			listItem.put("positionStatus", cur.getInt(1));
			listItem.put("positionTime", AppHelper.formatTime(cur.getLong(2),19));
			listItem.put("positionName", cur.getString(5));
			listItem.put("positionReport", cur.getString(6));
			listItems.add(listItem);
		}
		if(cur!=null){
			cur.close();
		}
		return listItems;
	}

	//----------------on/off duty records (status 1 = on duty, 2 = off duty)
	public List queryDutyRecords(long startTime, long endTime) {
		List<Map<String,Object>> listItems = new ArrayList();
		int iNo=0;
		String onTime = "";
		int positionStatus = 0;
		String offTime="";
		Map<String,Object> listItem = null;
    	Cursor cur=db.query("tPosition",new String[]{"_id","positionStatus","positionTime","positionLat","positionLng"},
    			"positionTime>="+startTime+" and positionTime<"+endTime+" and (positionStatus=1 or positionStatus=2) ",
    			null,null,null,"positionTime ASC ");
		while (cur.moveToNext()) {
    		positionStatus = cur.getInt(1);
    		if(positionStatus == AppHelper.TYPE_ONE){
    			// Two on rows in a row emit the first record with an empty off time.
    			if(listItem!=null) listItems.add(listItem);
    			iNo++;
    			listItem=new HashMap<String,Object>();
    			onTime = AppHelper.formatTime(cur.getLong(2),19);
				listItem.put("no", String.valueOf(iNo));
				listItem.put("date", onTime.substring(0,10));
				listItem.put("onduty_time", onTime.substring(11,16));
				listItem.put("offduty_time", "");
    		}else if(positionStatus == AppHelper.TYPE_TWO){
    			offTime = AppHelper.formatTime(cur.getLong(2),19);
    			// An off row with no open record becomes its own record with an empty on time.
    			if(listItem == null ){
    				iNo++;
        			listItem=new HashMap<String,Object>();
    				listItem.put("no", String.valueOf(iNo));
    				listItem.put("date", offTime.substring(0,10));
    				listItem.put("onduty_time", "");
    				listItem.put("offduty_time", offTime.substring(11,16));
    			}else{
    				// An off time on a different day than the on time keeps its date, as
    				// "yyyy-MM-dd HH:mm".
    				if(onTime.subSequence(0,10).equals(offTime.subSequence(0,10)))
        				listItem.put("offduty_time", offTime.substring(11,16));
    				else
        				listItem.put("offduty_time", offTime.substring(0,16));
    			}
   				listItems.add(listItem);
   				listItem = null; onTime="";
    		}
    	}
    	// A trailing on row without an off row is still emitted.
    	if(listItem != null) listItems.add(listItem);
		if(cur!=null){
			cur.close();
		}
		return listItems;
	}
	/**
	 * Only finished routes (endTime above 1000) made at or after time, newest first. fromto joins
	 * the two labels with source and destination. A null column is concatenated as the text
	 * "null".
	 */
	public List queryRoutes(long time, String sfromText,String stoText) {
		List<Map<String,Object>> listItems = new ArrayList();
    	Cursor t=db.query("tRoute",
    			new String[]{"_id","routeName","beginTime","endTime","duration","distance","averageSpeed","maxSpeed","points","shareTime"
    				,"routeType","link","source","destination","report","expense"},
    			" beginTime>="+time+" and endTime>1000",
    			null,null,null," beginTime DESC ");
    	while ( t.moveToNext()){
			Map<String,Object> listItem = new HashMap<String,Object>();
			listItem.put("routeId", t.getInt(0));
			listItem.put("routeName", t.getString(1));
			listItem.put("beginTime", t.getLong(2));
			listItem.put("endTime", t.getLong(3));
			listItem.put("duration", t.getLong(4));
			listItem.put("distance", t.getFloat(5));
			listItem.put("averageSpeed", t.getFloat(6));
			listItem.put("maxSpeed", t.getFloat(7));
			listItem.put("points", t.getString(8));
			listItem.put("shareTime", t.getLong(9));
			listItem.put("routeType", t.getInt(10));
			listItem.put("link", t.getString(11));
			listItem.put("fromto", sfromText+t.getString(12)+stoText+t.getString(13));
			listItem.put("source", t.getString(12));
			listItem.put("destination", t.getString(13));
			listItem.put("report", t.getString(14));
			listItem.put("expense", t.getFloat(15));
			listItems.add(listItem);	
    	}
		if(t!=null){
			t.close();
		}
		return listItems;
	}
	
	//----------------customer visit records (status 3 = arrive, 4 = leave)
	public List queryVisitRecords(long startTime, long endTime) {
		List<Map<String,Object>> listItems = new ArrayList();
		int iNo=0;
		String arriveTime = "";
		String leaveTime="";
		Map<String,Object> mapInfo = null;
    	Cursor cur=db.query("tPosition",
    			new String[]{"_id","positionStatus","positionTime","positionLat","positionLng","positionName","positionReport"},
    			"positionTime>="+startTime+" and positionTime<"+endTime+" and (positionStatus=3 or positionStatus=4) ",
    			null,null,null,"positionTime ASC ");
		while (cur.moveToNext()) {
    		if(cur.getInt(1) == AppHelper.TYPE_THREE){
    			if(mapInfo!=null) listItems.add(mapInfo);
    			iNo++;
    			mapInfo=new HashMap<String,Object>();
    			arriveTime = AppHelper.formatTime(cur.getLong(2),19);
				mapInfo.put("no", String.valueOf(iNo));
				mapInfo.put("customer_name",cur.getString(5));
				mapInfo.put("date", arriveTime.substring(0,10));
				mapInfo.put("arrive_time", arriveTime.substring(11,16));
				mapInfo.put("leave_time", "");
				mapInfo.put("report", "");
    		}else {
    			leaveTime = AppHelper.formatTime(cur.getLong(2),19);
    			if(mapInfo == null ){
    				iNo++;
        			mapInfo=new HashMap<String,Object>();
    				mapInfo.put("no", String.valueOf(iNo));
    				mapInfo.put("customer_name", cur.getString(5));
    				mapInfo.put("date", leaveTime.substring(0,10));
    				mapInfo.put("arrive_time", "");
    				mapInfo.put("leave_time", leaveTime.substring(11,16));
    			}else{
    				if(arriveTime.subSequence(0,10).equals(leaveTime.subSequence(0,10)))
        				mapInfo.put("leave_time", leaveTime.substring(11,16));
    				else
        				mapInfo.put("leave_time", leaveTime.substring(0,16));
    			}
    			mapInfo.put("report", cur.getString(6));
    			listItems.add(mapInfo);
    			mapInfo = null;
    			arriveTime="";
    		}
    	}
    	if(mapInfo != null) listItems.add(mapInfo);
		if(cur!=null){
			cur.close();
		}
		return listItems;
	}

	/**
	 * Removes the route and then its pauses in two separate statements, with no transaction around
	 * them.
	 */
	public void deleteRoute(long routeId) {
		db.delete("tRoute", "_id="+routeId, null);
		db.delete("tRoutePause", " routeId="+routeId, null);
	}
	
    /**
     * Builds {"data":[...]} by hand. Each marker becomes
     * {"ll":"lat,lng","d":desc,"t":makeTime,"i":id}, with desc escaped through JSONObject.quote.
     * No markers in range gives {"data":[]}.
     */
    public String getMarkersJson(long startTime, long endTime) {
    	int iNo=0;
    	StringBuilder strL=new StringBuilder(1000).append("{\"data\":[");
    	Cursor c = db.query("tMarker", new String[]{"_id","lat0","lng0","lat1","lng1","desc","makeTime"}, " makeTime>="+startTime+" and makeTime<"+endTime,null,null,null," makeTime ASC ");
        while (c.moveToNext()) {
        	// iNo only decides whether a comma separator is needed before the next object.
        	if(iNo>0) strL = strL.append(",");
        	strL = strL.append("{\"ll\":\"").append(c.getFloat(1)).append(",").append(c.getFloat(2)).append("\",\"d\":").append(
        			JSONObject.quote(c.getString(5))).append(",\"t\":").append(c.getLong(6)).append(",\"i\":").append(c.getLong(0)).append("}");
			iNo++;
        }
        strL=strL.append("]}");
		if(c!=null){
			c.close();
		}
    	Log.d("wqb","DB:from "+startTime+" to "+endTime+",MARKERS="+strL.toString());
    	return strL.toString();
	}
	/**
	 * Lists every saved address, newest first, with the id exposed as "aid" for deleteAddress.
	 */
	public List queryAddresses() {
		List<Map<String,Object>> listItems = new ArrayList();
    	Cursor t = db.query("tAddress", new String[]{"_id","city","address"}, null,null,null,null, " makeTime DESC ");
    	while ( t.moveToNext()){
			Map<String,Object> listItem = new HashMap<String,Object>();
			listItem.put("aid", t.getInt(0));
			listItem.put("city", t.getString(1));
			listItem.put("address", t.getString(2));
			listItems.add(listItem);	
    	}
		if(t!=null){
			t.close();
		}
    	return listItems;	
	}
	public int deleteAddress(int aid) {
		return db.delete("tAddress", "_id=?", new String[]{Integer.toString(aid)});
	}
	/**
	 * Sums routes begun in the window, and separately those with shareTime above 1000. The result
	 * is one row with counts and kilometres. Distance is divided by 1000 and formatted with "#.0",
	 * so 12,345 gives "12.3" and 0 gives ".0". The expense text uses the money_unit string from
	 * the given context.
	 */
	public List getRouteSummary(Context context, long startTime, long endTime) {
		List<Map<String,Object>> listItems = new ArrayList();
		Map<String,Object> mapInfo = new HashMap<String,Object>();
		Cursor c=db.query("tRoute", new String[]{"_id","duration","distance","expense","shareTime"}, 
				"beginTime>="+startTime+" and beginTime<"+endTime,
				null,null,null," beginTime ASC ");
		
		int duration=0;int durationSubmit=0;
		float distance=0f;float distanceSubmit=0f;
		float expense=0f; float expenseSubmit=0f;
		int durationTotal=0; float distanceTotal=0f; float expenseTotal=0f;
		int routeCountSubmit=0; int routeCount = 0;
		long shareTime = 0;
		while(c.moveToNext()) {
			duration = c.getInt(1);
			distance = c.getFloat(2);
			expense = c.getFloat(3);
			shareTime = c.getLong(4);
			durationTotal+=duration; distanceTotal+=distance; expenseTotal+=expense;
			routeCount++;
			
			// uploaded routes (shareTime set, as MapActivity2 reads it) count as submitted
			if(shareTime > 1000){
				durationSubmit+=duration; distanceSubmit+=distance; expenseSubmit+=expense;
				routeCountSubmit++;
			}
		}
		DecimalFormat df= new DecimalFormat("#.0");
		DecimalFormat df2= new DecimalFormat("#.00");
		mapInfo.put("no", "1");
		mapInfo.put("journey_distance", String.valueOf(routeCount)+"("+df.format(distanceTotal/1000f)+"km)");
		mapInfo.put("journey_distance_submit", String.valueOf(routeCountSubmit)+"("+df.format(distanceSubmit/1000f)+"km)");
		mapInfo.put("journey_expense_submit", String.valueOf(routeCountSubmit)+"("+context.getResources().getString(R.string.money_unit)+df2.format(expenseSubmit)+")");
		listItems.add(mapInfo);
		if(c!=null){
			c.close();
		}
		return listItems;
	}

	/**
	 * Counts orders made in the window, then classifies each order by its newest status row in the
	 * window. Statuses matching none of the AppHelper constants are counted nowhere.
	 */
	public List getOrderStatistics(long startTime, long endTime) {
		List<Map<String,Object>> listItems = new ArrayList();
		Map<String,Object> mapInfo = new HashMap<String,Object>();
		mapInfo.put("no", "1");
		Cursor c=db.query("tOrder", new String[]{"_id"}, "makeTime>="+startTime+" and makeTime<"+endTime, null,null,null, "makeTime ASC ");
		mapInfo.put("order_total", String.valueOf(c.getCount()));
		c.close();
		int lastOid = -1;
		int orderReceiveCount=0; int orderReturnCount = 0;int orderFinishedCount=0;int orderUnfinishedCount=0;
		// newest status first per order; only the first row of each order is counted
		c=db.query("tOrderStatus", new String[]{"orderOid","orderStatus"}, "makeTime>="+startTime+" and makeTime<"+endTime, null,null,null, "orderOid,makeTime DESC ");
		while(c.moveToNext()) {
			Log.d("wqb","oid="+c.getInt(0)+",status="+c.getInt(1));
			// Because rows are grouped by orderOid, newest first, only the first row of each order
			// passes this test. An order whose newest row is FLAG_224 counts as finished and
			// received once, whatever older rows say.
			if(lastOid != c.getInt(0)){
				int status = c.getInt(1);
				if(status == AppHelper.MODE_ONE){
					Log.d("wqb","refused---");
					orderReturnCount++;
				}else if(status == AppHelper.MODE_THREE){
					Log.d("wqb","received---");
					orderReceiveCount++;
				}else if(status == AppHelper.FLAG_224){
					orderFinishedCount++;orderReceiveCount++;
					Log.d("wqb","received---");
				}else if(status == AppHelper.FLAG_64){
					orderUnfinishedCount++;orderReceiveCount++;
					Log.d("wqb","received---");
				}else if(status == AppHelper.FLAG_32){
					orderReceiveCount++;
					Log.d("wqb","received---");
				}
			}
			lastOid = c.getInt(0);
		}
		
		mapInfo.put("order_received", String.valueOf(orderReceiveCount));
		mapInfo.put("order_returned", String.valueOf(orderReturnCount));
		mapInfo.put("order_finished", String.valueOf(orderFinishedCount));
		mapInfo.put("order_unfinished", String.valueOf(orderUnfinishedCount));
		listItems.add(mapInfo);

		if(c!=null){
			c.close();
		}
		return listItems;
    	
	}
	/**
	 * Requires a prior open(), since helper is only created there.
	 */
	public void close() {
		helper.close();
		Log.i("wqb","DB:close MyDatabase...");
	}
	public void open() {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();// this also creates database
		Log.i("wqb","DB:open MyDatabase...");
	}
	
	/**
	 * Same keys as a queryRoutes item, minus fromto. Returns an empty map for an unknown id.
	 */
	public Map getRoute(long rid) {
		Map<String,Object> mapInfo = new HashMap<String,Object>();
		Cursor c=db.query("tRoute", 
				new String[]{"_id","routeName","beginTime","endTime","duration","distance","averageSpeed","maxSpeed","points","shareTime"
					,"routeType","link","source","destination","report","expense"},
				"_id="+rid,
				null,null,null,null);
		if(c.moveToNext()){
			mapInfo.put("routeId", c.getInt(0));
			mapInfo.put("routeName", c.getString(1));
			mapInfo.put("beginTime", c.getLong(2));
			mapInfo.put("endTime", c.getLong(3));
			mapInfo.put("duration", c.getLong(4));
			mapInfo.put("distance", c.getFloat(5));
			mapInfo.put("averageSpeed", c.getFloat(6));
			mapInfo.put("maxSpeed", c.getFloat(7));
			mapInfo.put("points", c.getString(8));
			mapInfo.put("shareTime", c.getLong(9));
			mapInfo.put("routeType", c.getInt(10));
			mapInfo.put("link", c.getString(11));
			mapInfo.put("source", c.getString(12));
			mapInfo.put("destination", c.getString(13));
			mapInfo.put("report", c.getString(14));
			mapInfo.put("expense", c.getFloat(15));
		}
		
		if(c!=null){
			c.close();
		}
		return mapInfo;
	}
	/**
	 * Reads the route's time span and returns the fixes within it. An unfinished route (endTime 0)
	 * has no upper bound, and an unknown id gives begin 0 and so an empty list.
	 */
	public ArrayList getRoutePoints(int rid) {
		long beginTime=0;long endTime=0;
		Cursor cr=db.query("tRoute", new String[]{"beginTime","endTime"}, " _id="+rid,null,null,null,null);
		if(cr.moveToNext()){
			beginTime = cr.getLong(0);
			endTime = cr.getLong(1);
		}
		if(cr!=null){
			cr.close();
		}
		
		return queryGpsPoints(beginTime, endTime);
	}
	/**
	 * Returns null, not an empty cursor, when beginTime is 1000 or less. Otherwise the caller must
	 * close the returned cursor.
	 */
	public Cursor queryGpsSpeeds(long beginTime, long endTime) {
		Cursor cr=null;
		if(beginTime>1000){
			StringBuilder whereTime = new StringBuilder(100).append(" gpsTime>=").append(beginTime);
			if(endTime>1000) whereTime.append(" and gpsTime<=").append(endTime);
			cr=db.query("tGps", new String[]{"speed","gpsTime"}, whereTime.toString(),null,null,null," gpsTime ASC ");
		}
		return cr;
	}
	// returns null when there is nothing unsent
	public JSONObject buildUnsentPositionJson() {
		// Payload shape: {"im":device id,"gpos":"dp","sets":[...]}, one object per unsent
		// position, oldest first.
		JSONObject jr=null;
		JSONArray jta = new JSONArray();
		JSONObject jto = new JSONObject();
		JSONObject payload=new JSONObject();
		Cursor cur=db.query("tPosition",new String[]{"_id","positionTime","positionLat","positionLng","positionAcc","positionStatus","positionName","positionReport","makeTime"},
				"sentTime<1000",null,null,null,"makeTime ASC ");
		if(cur.getCount()<1) {
		}else{
    		try {
    			payload.put("im",AppHelper.getDeviceId(context));
    			payload.put("gpos", "dp");
	    		while (cur.moveToNext()) {
		    			jto=new JSONObject();
		    			jto.put("pt", cur.getLong(1));	//position time
		    			jto.put("lt", cur.getFloat(2));	//lat
		    			jto.put("lg", cur.getFloat(3));	//lng
		    			jto.put("ac", cur.getFloat(4));	//accuracy
		    			jto.put("st", cur.getInt(5));	//status
		    			jto.put("nm", cur.getString(6));	//location name
		    			jto.put("rp", cur.getString(7));	//report
		    			jto.put("mt", cur.getLong(8));
		    			jta.put(jto);
	    		}
	    		payload.put("sets", jta);
    		}catch (Exception e) {
			}
			jr=payload;
		}
		if(cur!=null){
			cur.close();
		}
		return jr;
	}
	// returns null when there is nothing unsent
	public JSONObject buildUnsentOrderStatusJson() {
		// Payload shape: {"im":device id,"gpos":"os","sets":[...]}, one object per unsent status
		// row, oldest first. It carries the order's server id rather than the local order id.
		JSONObject jr=null;
		JSONArray jta = new JSONArray();
		JSONObject jto = new JSONObject();
		JSONObject payload=new JSONObject();
		Cursor cur = db.query("tOrderStatus",new String[]{"_id","orderServerId","makeTime","orderStatus","remark"},
				"sentTime<1000",null, null, null, "makeTime ASC ");
		if(cur.getCount()<1) {
		}else{
    		try {
    			payload.put("im",AppHelper.getDeviceId(context));
    			payload.put("gpos", "os");
	    		while (cur.moveToNext()) {
		    			jto=new JSONObject();
		    			jto.put("si", cur.getLong(1));	
		    			jto.put("mt", cur.getLong(2));	
		    			jto.put("os", cur.getInt(3));	//orderstatus
		    			jto.put("rk", cur.getString(4));
		    			jta.put(jto);
	    		}
	    		payload.put("sets", jta);
    		}catch (Exception e) {
			}
			jr=payload;
		}
		if(cur!=null){
			cur.close();
		}
		return jr;
	}

	/**
	 * Maps "gps", "REPLY" and "photo" (any case) to kinds 66, 69 and 74. Any other text queries
	 * kind 0. Unlike queryCommands, there is no time window.
	 */
	public boolean hasUnsentCommand(String cmdType){
		int cmdKind=0;
    	if("gps".equalsIgnoreCase(cmdType)) cmdKind = 66;
    	else if ("REPLY".equalsIgnoreCase(cmdType)) cmdKind = 69;
    	else if ("photo".equalsIgnoreCase(cmdType)) cmdKind = 74;
		Cursor c=db.query("tSentout", new String[]{"_id"}, "cmdKind="+cmdKind+" and sentTime<10000 ",null, null, null, null);
		boolean result = c.getCount()>0;
		c.close();
		return result;
	}
	
}
