package com.welvaRen.manager.config;

/**
 * <p>
 * 存储服务器配置信息
 */
public class AJConfigInfo {
	
	/**
	 * 服务名称
	 */
	private String  mServerName;

	/**
	 * IP地址
	 */
	private String  mServerIP;
	
	/**
	 * 端口
	 */
	private int mServerPort;
	
	/**
	 * 超时时间
	 */
	private int mServerTimeOut;
	
	/**
	 * 服务器优先级顺序号，0-最高
	 */
	private int mServerOrder;
	
	/**
	 * 环境配置文件
	 */
	private String  mEnvironment;
	
	/**
	 * 设置服务名称
	 */
	public void setServerName(String serverName){
		// Together with the environment, the name is what getConfigInfos and removeConfig match
		// rows on.
		mServerName = serverName;
	}
	
	/**
	 * @return 服务名称
	 */
	public String getServerName(){
		return mServerName;
	}
	
	/**
	 * 设置IP地址
	 */
	public void setServerIP(String serverIP){
		mServerIP = serverIP;
	}
	
	/**
	 * @return IP地址
	 */
	public String getServerIP(){
		return mServerIP;
	}
	
	/**
	 * 设置端口
	 */
	public void setServerPort(int serverPort){
		mServerPort = serverPort;
	}
	
	/**
	 * @return 端口号
	 */
	public int getServerPort(){
		return mServerPort;
	}
	
	/**
	 * 设置超时时间
	 */
	public void setServerTimeOut(int serverTimeOut){
		mServerTimeOut = serverTimeOut;
	}
	
	/**
	 * @return 超时时间
	 */
	public int getServerTimeOut(){
		return mServerTimeOut;
	}
	
	/**
	 * 设置服务器优先级顺序号
	 */
	public void setServerOrder(int serverOrder){
		// AJConfigManager sets this from the address's position in its service list, and
		// getConfigInfos sorts by it, lowest first.
		mServerOrder = serverOrder;
	}
	
	/**
	 * @return 服务器优先级顺序号
	 */
	public int getServerOrder(){
		return mServerOrder;
	}
	
	/**
	 * 设置环境
	 */
	public void setEnvironment(String environment){
		// This holds AJUserConfig's config file name, and the database queries filter rows by it.
		mEnvironment = environment;
	}
	
	/**
	 * @return 环境
	 */
	public String getEnvironment(){
		return mEnvironment;
	}
}
