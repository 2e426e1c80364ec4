/*
 * Mutable holder for one command's outcome: its parameters, received header, body and JSON, status
 * flags and error details. isOk starts true, and isError and netWorkError start false.
 */
package com.talledex.zjjk.cmd;

import java.net.Socket;

import org.json.JSONObject;

public class CmdResult {

    public CmdParams cmdParams;
    public Object vo;
    public int tag = 1;
    public boolean isError = false;
    public boolean isOk = true;   //是否成功
    public long recvBodyLen;
    public long recvFileLen;
    public byte[] recvHeader;
    public byte[] recvBody;
    public String msg;
    public Exception e;
    public Object extObj;
    public int flag  = 0;   //临时标记
    public Socket socket;
    public String jsonStr;
    public JSONObject jsonObj;
    public boolean netWorkError = false;    //网络错误
}
