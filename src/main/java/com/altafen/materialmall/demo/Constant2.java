/*
 * Holds fixed string values for account states and special chat list entries. By extending
 * EaseConstant it also exposes the inherited constants, so callers can reach both sets through
 * this one class.
 */
package com.altafen.materialmall.demo;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量集合
 * 
 *
 */
public class Constant2 extends EaseConstant{

    //账号在别的设备登录
    public static final String ACCOUNT_CONFLICT = "conflict";
    //账号被移除
    public static final String ACCOUNT_REMOVED = "account_removed";
    //账号被封
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String CHAT_ROBOT = "item_robots";

    //扩展属性，用于扩展字段
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    //好友请求：
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    //群聊：
    public static final String GROUP_USERNAME = "item_groups";

    //聊天室：
    public static final String CHAT_ROOM = "item_chatroom";

}
