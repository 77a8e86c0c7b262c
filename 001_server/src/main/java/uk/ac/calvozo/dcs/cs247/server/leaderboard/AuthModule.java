package uk.ac.calvozo.dcs.cs247.server.leaderboard;

import java.util.HashMap;

/**
 * Provides an authentication module. This is a singleton class as we only want one version running.
 *
 */
public class AuthModule {
	
	private static AuthModule instance;
	private HashMap<String,String> usernames;
	
	private String[] users = new String[]{
			"Group1","Group2","Group3","Group4","Group5",
			"Group6","Group7","Group8","Group9","Group10",
			"Group11","Group12","Group13","Group14","Group15",
			"Group16","Group17","Group18","hpsgtest"
	};
	
	/**
	 * Passwords pair with users by index. This array must be at least as long as users or the
	 * constructor throws, and any extra entries are ignored.
	 */
	private String[] passwords = new String[]{
			"PASSWORD_1","PASSWORD_2","PASSWORD_3","PASSWORD_4","PASSWORD_5",
		 	"PASSWORD_6","PASSWORD_7","PASSWORD_8","PASSWORD_9","PASSWORD_10",
			"PASSWORD_11","PASSWORD_12","PASSWORD_13","PASSWORD_14","PASSWORD_15",
		 	"PASSWORD_16","PASSWORD_17","PASSWORD_18","PASSWORD_19"
	};
	
	private AuthModule(){
		//setup the usernames
		usernames = new HashMap<String, String>();
		
		for(int i=0;i<users.length;i++)
			usernames.put(users[i], passwords[i]);
	}
	
	/**
	 * returns the instance of the AuthModule
	 * @return an Authentication Module principal object
	 */
	public static AuthModule getInstance(){
		// Created on the first call and shared after that.
		if(instance == null)
			instance = new AuthModule();
		return instance;
		
	}
	
	/**
	 * Attempts to authenticate the user using the username and password supplied.
	 * @param username
	 * @param password
	 * @return returns true if the credentials are valid, false otherwise
	 */
	public boolean testCredentials(String username, String password){
		// The containsKey check keeps get from returning null; a null password never matches.
		return usernames.containsKey(username) && usernames.get(username).equals(password);
		
	}

}
