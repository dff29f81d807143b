package com.obnofen.sdk.models.extraData;

/**
 * 渠道SDK上报角色信息(自定义)类型
 */
public enum ChannelExtraDataType {
    /**
     * None 无
     * SelectServer 选择区服
     * CreateRole 创建角色
     * EnterGame 进入游戏
     * LevelUp 等级提升
     * ExitGame 退出游戏
     */
    None("0", "None"),
    SelectServer("1", "选择区服"),
    CreateRole("2", "创建角色"),
    EnterGame("3", "进入游戏"),
    LevelUp("4", "等级提升"),
    ExitGame("5", "退出游戏"),
    ;

    /**
     * getName() returns this label; name() still gives the constant name, such as "SelectServer".
     */
    public final String name;
    public final String value;

    /**
     * Value comes first, so SelectServer has value "1".
     */
    ChannelExtraDataType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
