/*
 * One category of search results and how many results it has; the count is kept as a string.
 */
package com.caldanor.linyi.base.bean;

/**
 * 搜索结果的分类及该分类下的条数
 */
public class ClassInfo {
    private String className;
    private String classNum;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }
}
