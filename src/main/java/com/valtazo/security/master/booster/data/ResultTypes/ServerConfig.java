package com.valtazo.security.master.booster.data.ResultTypes;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ServerConfig implements Serializable {
	public String host = "";
	public String path = "";
	public String user = "";
	public String password = "";
	public String token = "";
	public String region = "";
	public String locale = "";
	public String country = "";
	public int retryCount = -1;
	public boolean debug = false;
	public String scheme = "";
	public String query = "";
	public int attempts = 0;
}
