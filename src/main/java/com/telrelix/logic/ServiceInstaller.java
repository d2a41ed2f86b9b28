/*
 * Downloads an APK into the app's cache directory on a worker thread, reports the outcome to a
 * caller's Handler, and can then ask the system to open that file for installation. Downloading
 * and installing are separate calls. Both build the path as the cache directory plus "/" plus
 * fileName, so the caller should pass the same fileName to installService after the handler
 * receives DOWNLOAD_OK.
 */
package com.telrelix.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telrelix.Tools.NetworkManager;

import java.io.File;
import java.io.IOException;

public class ServiceInstaller {
	public static final int DOWNLOAD_OK = 1;
	public static final int DOWNLOAD_FAILED = 2;
	private static final String TAG = "ServiceInstaller";
    /**
     * Full target path. It is set by downloadService, so it is written from the download thread.
     */
    private String cachePath;//下载后存放的路径.
    
    /**
     * 从网络下载补丁包. 
     * @param url 服务器补丁包最新的地址   
     * @param fileName 下载后以该名字存放并安装.应是自己的apk服务包名
     */
	public void getServiceFromNet(final Context context, final String url, 
							final Handler handler, final String fileName){
		Log.i(TAG, "getServiceFromNet");
		// Every outcome sends exactly one message to the handler on its own thread, thrown
		// exceptions included. The result is in arg1 (DOWNLOAD_OK or DOWNLOAD_FAILED), and what
		// stays at its default of 0.
		new Thread(){				
			public void run() {
				try {
					boolean isDownloadOk = downloadService(context, url, fileName);  //下载补丁包					
					Log.i(TAG, "isDownloadOk ==> " + isDownloadOk);
					if(isDownloadOk){
						Message msg = new Message();
						msg.setTarget(handler);
						msg.arg1 =DOWNLOAD_OK;
						msg.sendToTarget();
					}else {
						Message msg = new Message();
						msg.setTarget(handler);
						msg.arg1 = DOWNLOAD_FAILED;
						msg.sendToTarget();
					}
				} catch (Exception e) {
					Log.e(TAG, "catch exception , DOWNLOAD_FAILED");
					e.printStackTrace();
					Message msg = new Message();
					msg.setTarget(handler);
					msg.arg1 = DOWNLOAD_FAILED;
					msg.sendToTarget();
				}
			}		
		}.start();
	}
	
	/**
	 * @param context context
	 * @param fileName 已下载并存放在应用cache目录的apk包名
	 */
	public void installService(final Context context, final String fileName){
		//安装apk包
		File file = context.getCacheDir();// 应用cache目录
		
		// Must match the path downloadService wrote to, or the installer is pointed at a missing
		// file.
		String filePath = file.getAbsolutePath()+"/"+fileName;
		
		Log.i(TAG, "installService");
		
		// 修改本地apk权限
		chmod("644",filePath);
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed because the context passed in may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://"+filePath),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		
	}
	
	/**
	 * 下载并存放到应用cache目录
	 * @param context context
	 * @param url 服务器最新的apk地址
	 * @param fileName 存放在本地的文件名
	 * @return 是否下载成功.
	 * @throws Exception
	 */
	private boolean downloadService(Context context, final String url,
											final String fileName) throws Exception{
		File file = context.getCacheDir();// 应用cache目录
		  		  
		cachePath = file.getAbsolutePath()+"/"+fileName; //补丁包存放路径  
	    NetworkManager networkManager=new NetworkManager(context);  
	    return networkManager.urlDownloadToFile(context, url, cachePath);
	}
	
	/**
	 * Runs the chmod command as a separate process and blocks until it exits, so the permission
	 * change is in place before the install intent fires.
	 */
	private void chmod(String permission, String path) {  
        try {  
            String command = "chmod " + permission + " " + path;  
            Runtime runtime = Runtime.getRuntime();  
            Process process = runtime.exec(command);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {  

        	e.printStackTrace();  
        }  
    }  
	
}
