package com.lorletia.iflashbuy.utils.log;

import com.lorletia.iflashbuy.utils.crash.LogFile;

/**
 * 日志文件缓存：异常日志存放在项目文件目录(FileUtils.getAppCachePath)下的log文件夹，
 * 与崩溃时LogFile写入的文件夹相同，启动时清理、上传异常日志都从这里读取
 */
public class LogFileCache {

	/** 日志文件夹(相对项目文件目录) */
	public static final String CACHDIR = LogFile.LOG_DIR;
}
