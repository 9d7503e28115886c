/*
 * Holds a shared, mutable base path for app data, empty until assigned.
 */
package com.caldanor.linyi.base.storage;

/**
 * 存储应用数据基础路径
 * 
 */
public class PathHolder {
    public static String basePath = "";
}
