/*
 * Static helpers that download one named file from an FTP server or upload a stream to it. Both
 * public methods take the same path: open connects, logs in, checks the reply code, switches to
 * binary mode and changes into the remote directory. The transfer runs next, then logout, and
 * disconnect runs in finally on every path, including the early false return. If open fails the
 * method returns false; an IOException is printed, and the method returns whatever success held at
 * that point.
 */
package org.valdevan.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**********************************************
 * FTP工具类
 **********************************************/
public class FTPUtils {
	
	/**
	 * Private constructor prevents instances; every member is static.
	 */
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
        boolean success = false;
        FTPClient ftp = new FTPClient();
        try {
            if (!open(ftp, host, port, username, password, remoteDir)) {
                return false;
            }
            // Lists the working directory and compares names exactly; if no entry matches, nothing
            // is written locally and success stays false.
            for (FTPFile ff : ftp.listFiles()) {
                if (ff.getName().equals(remoteFileName)) {
                    // The local file keeps the remote name inside localDir, and try-with-resources
                    // closes it even if retrieval throws.
                    try (OutputStream os = new FileOutputStream(new File(localDir, ff.getName()))) {
                        success = ftp.retrieveFile(ff.getName(), os);
                    }
                }
            }
            ftp.logout();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            disconnect(ftp);
        }
        return success;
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
        boolean success = false;
        FTPClient ftp = new FTPClient();
        try {
            if (!open(ftp, host, port, username, password, remoteDir)) {
                return false;
            }
            success = ftp.storeFile(originalFilename, inputStream);
            // The caller's stream is closed here only when storeFile returns normally; on the
            // early false return or an IOException it is left open.
            inputStream.close();
            ftp.logout();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            disconnect(ftp);
        }
        return success;
    }

    /**
     * 连接并登录FTP服务器（检查应答码，登录失败时为530），二进制传输，进入remoteDir
     */
    private static boolean open(FTPClient ftp, String host, int port, String username, String password, String remoteDir)
            throws IOException {
        ftp.connect(host, port);
        ftp.login(username, password);
        // The boolean from login is not checked; the reply code of the last command decides, so a
        // rejected login such as 530 is not a positive completion and yields false.
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            return false;
        }
        // Binary mode sends file bytes unchanged, without the line-ending translation of ASCII
        // mode.
        ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
        // Returns false when the directory change fails, so no transfer runs in the server's
        // default directory.
        return ftp.changeWorkingDirectory(remoteDir);
    }

    private static void disconnect(FTPClient ftp) {
        // The guard lets this run even when connect failed before any connection existed.
        if (ftp.isConnected()) {
            try {
                ftp.disconnect();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
