package com.pelralia.monmentum.domain;

/**
 * Process-wide state of the server session, read and written field by field.
 */
public class AppSettings {
	
	private static AppSettings instance;
	
	public String clientId;
	/** AES key of the session frames: the default until the server's 0x82 reply sets its own. */
	public String key;
	/** Set by the 0x82 reply, cleared on logout and on a server timeout. */
	public boolean loggedIn = false;
	public String currentUser;
	public String session;
	/** Session server from the 0x81 reply. */
	public String serverHost;
	public int serverPort;
	public int heartbeatSeconds;
	
	private AppSettings(){}
	
	public static synchronized AppSettings getInstance(){
		if(instance == null){
			instance = new AppSettings();
		}
		return instance;
	}
	
}
