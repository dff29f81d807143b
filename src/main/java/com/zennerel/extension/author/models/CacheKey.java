package com.zennerel.extension.author.models;

/**
 * 本地缓存
 */
public class CacheKey
{
    // 已显示过个人信息申请
    public static final String HAS_SHOW_PRE_AUTHOR = "hasShowPreAuthor";
}
