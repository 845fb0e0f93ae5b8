/*
 * Pairs a public IP string with a port, both assigned by callers.
 */
package com.brarino.se.data;

public class DataSocketInfo {
	public String strIP = "";
	public int nPort = 0;
	
	public DataSocketInfo(){};
}
