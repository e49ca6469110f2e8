/*
 * Saves one login user per instance as an encoded JSON file in a per-appId folder under external
 * storage. The constructor creates the folder and fixes a file name from the uid and the creation
 * time. saveUser first sweeps older files in that folder, using readFile to decode each one, and
 * then writes the new record. As a result, at most one file per uid should survive each save.
 */
package com.dordavex.rh.utils.cidlogin;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dordavex.rh.utils.DataCodec;
import com.galneza.user.CidLoginUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CidLoginFileManager {
	private String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/49app/CFile/";// 用来存储文件的根目录
	private String fileNamePrefix = "cid";// 文件名的前缀
	String userId;
	private String filePath;// 完整文件名

	public CidLoginFileManager(String appId, String uid) {
		dirPath = dirPath + appId + File.separator;
		userId = uid;
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The millisecond timestamp makes each instance's file distinct, for example
		// "cid42_1700000000000", so earlier files remain for the sweep to remove.
		fileNamePrefix = fileNamePrefix + uid + "_" + System.currentTimeMillis();
		filePath = dirPath + fileNamePrefix;
		Log.v("blend", "CidLoginFileManage");
	}

	private void writeFile(String path, String text) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			byte[] bytes = text.getBytes();
			fos.write(bytes);
		} finally {
			fos.close();
		}
	}

	private void removeStaleFiles(CidLoginUser currentCidLoginUser) {
		Log.v("blend", dirPath);
		File dirFile = new File(dirPath);
		File[] fileList = dirFile.listFiles(new CidFileFilter(this));
		Gson gson = new Gson();
		// A file is kept only when it decodes to a user whose uid is non-empty and differs from
		// the current one. Empty content, unparsable JSON, a null parse, an empty uid or the same
		// uid all lead to deletion.
		for (int i = 0; fileList != null && i < fileList.length; i++) {
			String content = readFile(fileList[i]);
			if (!TextUtils.isEmpty(content)) {// 过滤空文件删除
				// 清除用户区分的本地文件
				try {
					CidLoginUser oldCidLoginUser = gson.fromJson(content, CidLoginUser.class);// 表示是历史数据
					if (oldCidLoginUser != null && currentCidLoginUser.uid.equals(oldCidLoginUser.uid)) {// 同一个用户
						deleteFile(fileList[i]);
					} else if (oldCidLoginUser != null && TextUtils.isEmpty(oldCidLoginUser.uid)) {// 历史数据中没有uid
						deleteFile(fileList[i]);
					} else {
						if (oldCidLoginUser == null) {// 读取内容并非用户信息
							deleteFile(fileList[i]);
						}
					}
				} catch (JsonSyntaxException e) {
					// 删除该文件
					e.printStackTrace();
					deleteFile(fileList[i]);
				}
			} else {
				deleteFile(fileList[i]);
			}
		}
	}

	private void deleteFile(File file) {
		if (file != null) {
			boolean d = file.delete();
			Log.v("blend", file + "------" + d);
		}
	}

	/**
	 * Returns null when the file is missing. Lines are joined without separators before
	 * DataCodec.decode. On an IOException it can return the empty initial value.
	 */
	public String readFile(File file) {
		String content = "";
		if (!file.exists()) {
			return null;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String temp;
			StringBuffer buffer = new StringBuffer();
			while ((temp = br.readLine()) != null) {
				buffer.append(temp);
			}
			content = buffer.toString();
			content = DataCodec.decode(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	public void saveUser(CidLoginUser cidLoginUser) {
		if (null == cidLoginUser) {
			return;
		}
		try {
			Log.v("blend", "del:before");
			// The old files are removed before the write, so the sweep never deletes the file
			// being written. Any exception in either step is only printed.
			removeStaleFiles(cidLoginUser);
			Log.v("blend", "del:after");
			Gson gson = new Gson();
			writeFile(filePath, DataCodec.encode(gson.toJson(cidLoginUser).getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
