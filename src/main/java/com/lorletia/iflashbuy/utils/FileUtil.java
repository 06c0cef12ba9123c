package com.lorletia.iflashbuy.utils;

/**
 * 文件工具：与FileUtils相同
 */
public class FileUtil extends FileUtils {
}
