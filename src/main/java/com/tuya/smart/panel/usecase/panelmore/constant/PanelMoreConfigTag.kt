/*
 * Holds string tags and float type codes as companion properties, so callers read them through the
 * class name without an instance. Tags are text keys for list entries, and the type codes give
 * each entry a numeric kind.
 */
package com.tuya.smart.panel.usecase.panelmore.constant

class PanelMoreConfigTag {
    companion object {
        /**
         * Every property is a var, so any code can reassign it at runtime, and that change is seen
         * by every later reader.
         */
        var TAG_HEADER = "header"
        var TAG_DEV_INFO = "device_info"
        var TAG_MODIFY_GROUP_DEV = "group_edit_devices"
        var TAG_SUB_DEVICE_MIGRATE="sub_device_migrate"
        var TAG_DEVICE_NET_INFO = "device_net_info"
        var TAG_SCENE_AUTO = "scene_and_automation"
        var TAG_THIRD_CONTROL = "third-party_control"
        var TAG_OFFLINE_REMIND = "off_line_warn"
        var TAG_DEV_FROM = "device_from"
        var TAG_MULTI_CONTROL = "bind_multi_control_link"
        var TAG_SYNC_CONTROL = "sync_control"
        var TAG_SHARE = "panel_share_group_or_device"
        var TAG_GROUP_CREATE = "group_create"
        var TAG_DEV_LINK = "link_device"
        var TAG_NETWORK_CHECK = "check_device_network"
        var TAG_FEEDBACK = "help_and_feedback"
        var TAG_ADD_TO_DESKTOP = "add_icon_to_home_screen"
        var TAG_OTA = "check_firmware_update"
        /**
         * Unlike the offline and other section tags, this value has no suffix; it is the bare
         * string "section".
         */
        var TAG_THIRD_CONTROL_SECTION = "section"
        var TAG_OFFLINE_REMIND_SECTION = "section_off_line_warn"
        var TAG_OTHER_SECTION = "section_other"
        var TAG_REMOVE = "footer"
        var TAG_EMPTY = "empty"
        var TAG_H5 = "got_h5"
        var TAG_SHOW_CONTROL = "show_infrared_gateway_sub_device"
        var TAG_CONNECT_CLOUD_ACTIVATION = "connect_cloud_activation"


        // vm type
        var TYPE_DEVICE_IMG = 1f// 设备图标
        var TYPE_DEVICE_RENAME = 6f// 重命名
        var TYPE_DEVICE_POSITION = 9f// 位置管理
        var TYPE_DEVICE_INFO = 15f// 设备信息
        var TYPE_DEVICE_NET_INFO = 16f// 网络信息
        var TYPE_CONNECT_CLOUD_ACTIVATION = 17f// 网关连接云激活
        var TYPE_GROUP_MANAGE_DEVICE = 18f// 管理设备
        var TYPE_DEVICE_SCENE_AUTO = 21f// 场景与自动化
        /**
         * This has the same value, 21f, as the device entry above, so the type value alone cannot
         * tell the two apart.
         */
        var TYPE_GROUP_SCENE_AUTO = 21f// 分组相关 - 场景与自动化
        /**
         * At 23.9f, this falls just below 24f, so an ascending sort by type would place it
         * directly ahead of its entry.
         */
        var TYPE_DEVICE_THIRD_CONTROL_SECTION = 23.9f// 第三方控制分组标题项
        var TYPE_DEVICE_THIRD_CONTROL = 24f// 第三方控制
        /**
         * This follows the same pattern: 26.9f sorts just before 27f.
         */
        var TYPE_DEVICE_OFFLINE_REMIND_SECTION = 26.9f// 离线提醒分组标题项
        var TYPE_DEVICE_OFFLINE_REMIND = 27f// 离线提醒
        var TYPE_SUBTITLE_OTHER = 30f// 分组内标题-其他
        var TYPE_SHARE_DEVICE_FROM = 32f// 分享-设备来源
        var TYPE_DEVICE_SYNC_CONTROL = 33f// 绑定同步控制
        var TYPE_GROUP_SHARE = 36f// 分组相关 - 分享
        var TYPE_DEVICE_MULTI_CONTROL = 39f// 绑定多控
        var TYPE_DEVICE_SHARE = 42f// 设备分享
        var TYPE_DEVICE_CREATE_GROUP = 45f// 创建分组
        var TYPE_DEVICE_LINK = 48f// 设备联动
        var TYPE_FEEDBACK = 51f// 反馈与帮助
        var TYPE_ADD_TO_DESKTOP = 54f// 添加到桌面
        var TYPE_SHOW_CONTROL = 55f// 网关子设备 隐藏到遥控去
        var TYPE_DEVICE_NETWORK_CHECK = 57f// 网络检测
        var TYPE_DEVICE_OTA = 60f// 固件升级
        var TYPE_GATEWAY_MIGRATION = 61f// 网关迁移
        var TYPE_EMPTY = 63f// 空数据
        /**
         * At 66f, this is the largest code here, so an ascending order would put it last.
         */
        var TYPE_REMOVE = 66f// 删除
    }
}
