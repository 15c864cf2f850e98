package org.valdevan.ftp;

import java.io.InputStream;

/**********************************************
 * FTP工具类
 **********************************************/
public class FTPUtils {
	
	private FTPUtils(){}
	
	/**
	 * 下载文件 
	 * 
	 * @param host FTP服务器hostname
	 * @param port FTP服务器端口
	 * @param username     FTP登录账号
	 * @param password     FTP登录密码 
	 * @param remoteDir    FTP服务器保存目录
	 * @param remoteFileName   下载文件名字
	 * @param localDir         下载到本地的目录
	 * @return 
	 */
    @SuppressWarnings("unused")
	public static boolean downFile(String host, int port, String username, String password,String remoteDir, String remoteFileName, String localDir) { 
        throw new Error("Unresolved compilation problems: \n"
        		+ "\tFTPClient cannot be resolved to a type\n"
        		+ "\tFTPClient cannot be resolved to a type\n"
        		+ "\tFTPReply cannot be resolved\n"
        		+ "\tFTPFile cannot be resolved to a type\n"
        		+ "\tFTPFile cannot be resolved to a type\n");
    } 
    
    /**
     * 上传文件到FTP
     * 
     * @param host         FTP服务器hostname
     * @param port         FTP服务器端口
     * @param username     FTP登录账号
     * @param password     FTP登录密码
     * @param remoteDir FTP服务器保存目录
     * @param originalFilename       上传到FTP服务器上的文件名
     * @param inputStream       输入流
     * @return 成功返回true,否则返回false
     */
    @SuppressWarnings("unused")
	public static boolean uploadFile(String host, int port, String username, String password, String remoteDir,
            String originalFilename, InputStream inputStream) {
        throw new Error("Unresolved compilation problems: \n"
        		+ "\tFTPClient cannot be resolved to a type\n"
        		+ "\tFTPClient cannot be resolved to a type\n"
        		+ "\tFTPReply cannot be resolved\n");
    }
}
