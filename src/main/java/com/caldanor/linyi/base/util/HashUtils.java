/*
 * Computes a 32-bit FNV-1 hash of a string with wrapping Java int arithmetic.
 */
package com.caldanor.linyi.base.util;

/**
 * 哈希算法
 */
public class HashUtils {

    private static final int FNV_32_PRIME = 16777619;
    private static final int FNV_32_OFFSET_BASIS = (int) 2166136261L;

    /**
     * 32位 FNV-1 哈希: 从偏移基数开始, 对每个字符先乘以FNV质数再异或该字符
     */
    public static int FNVHash1(String data) {
        int hash = FNV_32_OFFSET_BASIS;
        for (int i = 0; i < data.length(); i++) {
            hash = hash * FNV_32_PRIME;
            // Each UTF-16 char is XORed whole, not split into bytes.
            hash = hash ^ data.charAt(i);
        }
        return hash;
    }
}
