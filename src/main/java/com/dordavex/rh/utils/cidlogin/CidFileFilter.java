/*
 * Directory filter that keeps only regular files whose names begin with "cid", so folders with
 * such names are left out.
 */
package com.dordavex.rh.utils.cidlogin;

import java.io.File;
import java.io.FileFilter;

/**
 * 只列出渠道账号文件（cid<uid>_<时间>）
 */
class CidFileFilter implements FileFilter {
	final CidLoginFileManager manager;

	CidFileFilter(CidLoginFileManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().startsWith("cid");
	}
}
