/*
 * Hashes a password with Spring's StandardPasswordEncoder, which salts randomly, so equal inputs
 * give different hashes.
 */
package org.valdevan.utils;

import org.springframework.security.crypto.password.StandardPasswordEncoder;

public class PasswordUtils {
	
	private PasswordUtils(){
		
	}
	
	/**
	 * 获取用户密码
	 * @param password
	 * @return
	 */
	public static String getUserPassword(String password){
		return new StandardPasswordEncoder().encode(password);
	}
}
