// Stand-in for the outside location library: one position fix (LocationClient fills it from the platform's fixes).
package com.baidu.location;

public class BDLocation {
	private int locType;
	private double latitude, longitude;
	private float speed, radius, direction;
	private String time;

	public int getLocType() { return locType; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getSpeed() { return speed; }
	public float getRadius() { return radius; }
	public float getDirection() { return direction; }
	public String getTime() { return time; }
	public void setTime(String t) { time = t; }
	public void setLatitude(double v) { latitude = v; }
	public void setLongitude(double v) { longitude = v; }
	void setLocType(int v) { locType = v; }
	void setSpeed(float v) { speed = v; }
	void setRadius(float v) { radius = v; }
	void setDirection(float v) { direction = v; }
}
