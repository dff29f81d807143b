package com.zennerel.extension.author.models;

/**
 * 事件
 */
public class InAppEvents
{
    // 显示隐私权限申请对话框
    public static final String SHOW_PRE_AUTHOR = "showPreAuthor";

    // 显示退出对话框
    public static final String SHOW_EXIT = "showExit";

    // 请求用户权限
    public static final String REQUEST_PERMISSION = "requestPermission";
}
