/*
 * Settings for one command: target host and port, command byte, callback, file path and display
 * name.
 */
package com.talledex.zjjk.cmd;

public class CmdParams{

    public String ip;
    public int port;
    public byte cmdType;
    public boolean isAutoRecvBody; //是否自动接收服务器返回的数据，true自动接收，false不接收
    public ICmdCallback callback;
    public String file;
    public String cmdName;
}
