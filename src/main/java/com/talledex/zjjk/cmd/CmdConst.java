/*
 * Shared constants for the server connection, the one-byte command codes, and Chinese display
 * names for those commands. The codes are of the kind CmdProtocol.buildHeader writes into header
 * byte 4.
 */
package com.talledex.zjjk.cmd;

public class CmdConst {
    public final static String SERVER_IP     = "203.0.113.45";
    public final static int SERVER_PORT8800  = 8800;
    public final static int SERVER_PORT8801  = 8801;

    /**
     * The leading zero in 01 to 06 makes these octal literals. Their values 1 to 6 are the same as
     * in decimal because each is below 8. Written as 09, the value 9 would not compile, which is
     * why it appears as a plain 9.
     */
    public final static byte CMD_REGISTER    = 01;//注册
    public final static byte CMD_SUBMIT_CATCH    = 03;//接收运动信息
    public final static byte CMD_DOWNLOAD_IMAGE    = 04;//下载图片
    public final static byte CMD_UPLOAD_DATA     = 05;//定时上传运动数据
    public final static byte CMD_SPORT_DATA     = 06;//获取昨日运动总结
    public final static byte DOWNLOAD_PARAMS    = 9;//下载服务器参数

    public final static byte CMD_MODIFY_PERSONINFO = 20;//修改基本信息
    public final static byte CMD_SEND_SURVEY_ANSWER=21;//发送调查表答案
    public final static byte CMD_FETCH_SURVEY    = 22;//获取调查表
    public final static byte CMD_FETCH_LAST_2HOUR_SPORT=23;//获取近2小时运动信息内容
    /**
     * CMD_18 holds decimal 24, which is 0x18.
     */
    public final static byte CMD_18    = 24;//获取日运动信息内容
    /**
     * Hex and decimal literals are mixed from here on. For example, 0x13 is 19, SOFT_VERSION 0x23
     * is 35 and CMD_SUBMIT_PRESSURE 32 is 0x20. Checked one by one, none of the codes in this
     * class share a value.
     */
    public final static byte CMD_0x13 = 0x13;   //获取基本信息
    public final static byte SOFT_VERSION=0x23;   //检查版本
    public final static byte SOFT_DOWNLOAD=0x24; //下载
    public final static byte CMD_SUBMIT_PRESSURE    = 32;//上传血压
    public final static byte CMD_SUBMIT_SUGAR    = 33;//上传血糖
    public final static byte CMD_SUBMIT_WEIGHT    = 34;//上传体重
    /**
     * Every code stays at or below 0x65 (101), so each fits a signed byte without a cast. A value
     * above 0x7F would need an explicit (byte) cast.
     */
    public final static byte CMD_0x31 = 0x31;   //modify target
    public final static byte CMD_0x32 = 0x32;   //变更服务
    public final static byte CMD_0x33=0x33;      //获取常用信息
    public final static byte CMD_0x34=0x34;        //客户反馈
    public final static byte CMD_0x36=0x36;        //好友操作
    public final static byte CMD_0x37=0x37;        //上传提醒
    public final static byte CMD_0x38=0x38;        //膳食管理
    /**
     * The uppercase 0X prefix is equivalent to 0x, so this is 57.
     */
    public final static byte CMD_0x39=0X39;        //获取提醒
    public final static byte CMD_0x40=0x40;       //上传体重管理问卷
    public final static byte CMD_0x41=0x41;        //手机端获取信息变更信息
    public final static byte CMD_0x42=0x42;       //上传血糖的问卷信息
    public final static byte CMD_0x43=0x43;      //获取血糖分析
    public final static byte CMD_0x60=0x60;         //社区系统登录
    public final static byte CMD_0x61=0x61;         //更换手机
    public final static byte CMD_0x62=0x62;        //解除手机和身份证号的绑定
    public final static byte CMD_0x63=0x63;        //密码操作
    public final static byte CMD_0x64=0x64;        //获取任务
    public final static byte CMD_0x65=0x65;       //获取预约诊数据内容

    /**
     * Each suffix reads as the hex form of the code with the same label. For example, CMD_NAME_20
     * matches CMD_SUBMIT_PRESSURE = 32 = 0x20, and CMD_NAME_14 matches CMD_MODIFY_PERSONINFO = 20
     * = 0x14.
     */
    public final static String CMD_NAME_01       = "注册";
    public final static String CMD_NAME_03       = "接收运动信息";
    public final static String CMD_NAME_04       = "下载图片";
    public final static String CMD_NAME_05       = "定时上传运动数据";
    public final static String CMD_NAME_06       = "获取昨日运动总结";
    public final static String CMD_NAME_09       = "下载服务器参数";
    public final static String CMD_NAME_13       = "获取基本信息";
    public final static String CMD_NAME_14       = "修改基本信息";
    public final static String CMD_NAME_15       = "发送调查表答案";
    public final static String CMD_NAME_16       = "获取调查表";
    public final static String CMD_NAME_17       = "获取近2小时运动信息内容";
    public final static String CMD_NAME_18       = "获取日运动信息内容";
    public final static String CMD_NAME_20       = "上传血压信息";
    public final static String CMD_NAME_21       = "上传血糖信息";
    public final static String CMD_NAME_22       = "上传体重信息";
    public final static String CMD_NAME_23     = "获取版本信息";
    public final static String CMD_NAME_24     = "下载软件";
    public final static String CMD_NAME_31     = "上传目标";
    public final static String CMD_NAME_32     = "变更服务";
    public final static String CMD_NAME_33     = "获取常用信息";
    public final static String CMD_NAME_34     = "用户反馈";
    /**
     * public static final and public final static mean the same thing in Java.
     */
    public static final String CMD_NAME_36 = "好友操作";
    public static final String CMD_NAME_37 = "上传提醒";
    public static final String CMD_NAME_38 = "膳食管理";
    public static final String CMD_NAME_39 = "获取提醒";
    public static final String CMD_NAME_40 = "上传体重管理问卷";
    public static final String CMD_NAME_41 = "手机获取膳食库变更信息";
    public static final String CMD_NAME_42 = "上传血糖问卷";
    public static final String CMD_NAME_43 = "获取血糖分析";
    public static final String CMD_NAME_60 = "社区系统登录";
    public static final String CMD_NAME_61 = "更换手机";
    public static final String CMD_NAME_62 = "解除手机与身份证号的绑定";
    public static final String CMD_NAME_63 = "密码操作";
    public static final String CMD_NAME_64 = "获取任务";
    public static final String CMD_NAME_65 = "获取预约诊数据";
}
