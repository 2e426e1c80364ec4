/*
 * Runs one request and reply exchange with the server on a worker thread. runCmd fills a fresh
 * params and result pair and queues the instance on the callback's executor. run then drives
 * onPreExecute, doInBackground and onPostExecute, and doBkExec writes a byte header plus a JSON
 * body, then reads a 24-byte reply header and the reply body. The ICmdCallback is called at fixed
 * points: header built, JSON filled, before and after the background work, text or binary reply,
 * and last onUIExec. The socket lives in a field and is copied to result.socket so writeToFile can
 * keep reading it from inside a callback.
 */
package com.talledex.zjjk.cmd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.RemoteViews;

import com.talledex.zjjk.AppExceptHandler;
import com.talledex.zjjk.R;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.TrafficDAO;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.NetworkUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//头部全是byte，报文体全部用json。
public class CmdTemplate implements Runnable {

    /**
     * Opened by openSocket and closed in doInBackground's outer finally, so callbacks can use it
     * only during the background steps.
     */
    private Socket socket = null;
    public CmdParams params;
    public CmdResult result;

    /**
     * On a mobile network whose extra info contains "wap", the current APN is switched through
     * NetworkUtil first; any failure there is only logged, so the connect still runs, with a 6000
     * ms timeout.
     */
    private void openSocket(CmdParams params) throws IOException {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppUtil.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        try {
            if (info.getTypeName().toLowerCase().equals("mobile")) {
                if (info.getExtraInfo().contains("wap")) {
                    final String CTNET = "cmnet";
                    NetworkUtil.updateCurrentAPN(AppUtil.ctx.getContentResolver(), CTNET);
                }
            }
        } catch (Throwable e) {
            LogDAO.getInstance().save(e);
        }
        socket = new Socket();
        socket.connect(new InetSocketAddress(params.ip, params.port), 6000);
    }

    private void closeSocket() {
        try {
            if (this.socket != null) this.socket.close();
        } catch (Exception e) {
        }
    }

    /**
     * Headers are written with isFlush false so header and body leave with a single flush; the
     * byte count is recorded as sent traffic.
     */
    private void write(byte[] data, boolean isFlush) throws IOException {
        OutputStream out = this.socket.getOutputStream();
        out.write(data);
        if (isFlush) out.flush();
        TrafficDAO.addTraffic(data.length, 0);
    }

    /**
     * The callback gets the header array before it is written, so any change it makes in place
     * goes on the wire.
     */
    public void sendData(CmdParams params, byte[] data) throws Exception {
        byte[] header = CmdProtocol.buildHeader(params.cmdType, data.length);
        params.callback.buildHeaderOnBkExec(header);
        write(header, false);
        write(data, true);
    }

    //带音频时使用
    public void sendData(CmdParams params, byte[] jsonData, int fileLen) throws Exception {
        // The header also carries fileLen, but only the JSON is written here; doBkExec streams the
        // file bytes later, after the server has answered.
        byte[] header = CmdProtocol.buildHeader(params.cmdType, jsonData.length, fileLen);
        params.callback.buildHeaderOnBkExec(header);
        write(header, false);
        write(jsonData, true);
    }

    /**
     * Reply headers are always 24 bytes.
     */
    public byte[] recvHeader(CmdParams params) throws IOException {
        byte[] buf = new byte[24];
        return recvData(this.socket, buf, buf.length, params.cmdName + "头部信息");
    }

    /**
     * Polls available() and reads only what is ready, so a partial read just continues on the next
     * pass; e.g. count 24 with 10 bytes ready reads 10, sleeps 500 ms, then reads the other 14.
     * waitCount is never reset on progress, so the whole read fails with CmdException after 81
     * sleeps (about 40 s) however data trickles in. A count of 0 returns at once.
     */
    public static byte[] recvData(Socket socket, byte[] buf, int count, String name) throws IOException {
        int canReadCount;
        int readedCount = 0;
        int readCount = 0;
        InputStream in = socket.getInputStream();
        int waitCount = 0;
        while (true) {
            canReadCount = in.available();
            if (canReadCount > 0) {
                readCount = count - readedCount;
                if (readCount > canReadCount) readCount = canReadCount;
                //注意read可能没有读完准备好的数据，因此在下面增加对readedCount是否大于consume的判断
                int x = in.read(buf, readedCount, readCount);
                readedCount += x;
                TrafficDAO.addTraffic(0, x);
            }
            if (readedCount >= count) {
                return buf;
            }

            //等待超过80次sleep(500)仍未收完则报错
            if (waitCount > 80) {
                throw new CmdException(String.format("接收“%s”数据超时！", name));
            }

            AppUtil.sleep(500);
            waitCount++;
        }
    }

    /**
     * Empty hook called by run before the exchange.
     */
    protected void onPreExecute() {
    }

    /**
     * Connects up to three times, waiting 1000 ms between tries only while the network stays
     * available. On the last failure it returns a netWorkError result, but the finally blocks
     * still call onAfterBkExec and close the socket. Exceptions from doBkExec or from
     * onAfterBkExec become isError with their message, or a default message when that is empty.
     */
    protected CmdResult doInBackground(CmdParams params) {
        this.result.cmdParams = params;
        final ICmdCallback callback = this.result.cmdParams.callback;
        try {
            try {
                if (AppUtil.isNetworkAvailable()) {
                    for (int i = 0; i < 3; i++) {
                        try {
                            openSocket(params);
                            this.result.socket = this.socket;
                            break;
                        } catch (final Exception e) {
                            //如果尝试连接小于3次且网络可用，则延迟1000ms后重试
                            if (i < 2 && AppUtil.isNetworkAvailable()) {
                                AppUtil.sleep(1000);
                                continue;
                            }

                            this.result.isOk = false;
                            this.result.isError = true;
                            this.result.netWorkError = true;
                            this.result.msg = "错误:与服务器通信故障，请保持网络连接重试！";
                            return this.result;
                        }
                    }

                    this.result.tag = 0;
                    callback.onBeforeBkExec(this.result.cmdParams);
                    doBkExec(callback);
                } else {
                    this.result.isOk = false;
                    this.result.isError = true;
                    this.result.msg = "错误:无可用网络！";
                }
            } finally {
                // Runs whether the exchange succeeded, failed to connect or threw, so
                // onAfterBkExec always sees the final result.
                callback.onAfterBkExec(this.result);
            }
        } catch (final Exception e) {
            this.result.isError = true;
            this.result.e = e;
            this.result.isOk = false;
            this.result.msg = e.getMessage();
            if (AppUtil.IS_WRITE_LOG) {
                AppUtil.writeLog(e);
            }
            if (AppUtil.isEmpty(this.result.msg)) {
                this.result.msg = "错误:与服务器通信故障，请保持网络连接重试！";
            }
        } finally {
            // Closes the socket here, so anything streaming from it must finish inside the
            // callbacks.
            closeSocket();
        }
        return this.result;
    }

    /**
     * Every request carries imei, productid and the locale upper-cased, e.g. "zh_CN" becomes
     * "ZH_CN"; the callback then adds the command's own fields.
     */
    private void doBkExec(final ICmdCallback callback) throws JSONException, Exception, IOException, UnsupportedEncodingException {
        final JSONObject jsonObj = new JSONObject();

        //本接口都传以下参数
        jsonObj.put("imei", SettingDAO.getImei());
        jsonObj.put("productid", AppConfig.getProductId());
        Locale locale = Locale.getDefault();
        String lc = locale.getLanguage() + "_" + locale.getCountry();
        jsonObj.put("locale", lc.toUpperCase());

        callback.buildDataOnBkExec(this.result.cmdParams, jsonObj);
        final byte[] data = AppUtil.jsonAsBytes(jsonObj);
        // For audio upload the server answers the JSON first. Only when that reply has flag 1 and
        // a real file exists (file is not "systemAudio") are the file bytes streamed; otherwise it
        // returns after the first reply. After streaming, control falls through to read a second
        // reply header.
        if (this.params.cmdType == CmdConst.CMD_0x37) {//上传音频文件
            boolean hasFile = !this.params.file.equals("systemAudio");
            File audio = null;
            if (hasFile) {
                audio = new File(this.params.file);
            }
            sendData(this.params, data, (hasFile ? (int) audio.length() : 0));
            byte[] recvHeader = recvHeader(this.result.cmdParams);
            this.result.recvHeader = recvHeader;
            this.result.recvBodyLen = CmdProtocol.parseBodyLen(recvHeader);
            getRecvBody(jsonObj, callback);
            if (!this.result.isOk || !hasFile) return;

            OutputStream out = null;
            DataInputStream fis = null;
            try {
                out = this.socket.getOutputStream();
                fis = new DataInputStream(new BufferedInputStream(new FileInputStream(audio)));
                int bufferSize = 4096;
                byte[] buf = new byte[bufferSize];
                int read = 0;
                while (true) {
                    if (fis != null) read = fis.read(buf);
                    if (read == -1) {
                        out.flush();
                        break;
                    }
                    out.write(buf, 0, read);
                    TrafficDAO.addTraffic(read, 0);
                }
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                    LogDAO.getInstance().save(e);
                }
            }

        } else {//其他都一样
            sendData(this.result.cmdParams, data);
        }
        // This is the second reply header for an audio upload, or the only one for every other
        // command.
        byte[] recvHeader = recvHeader(this.result.cmdParams);
        this.result.recvHeader = recvHeader;

        //由于下载文件时，头部中的长度总和等于json的长度+文件的长度，
        //因此获取文件长度之前，先获取json长度
        if (this.params.cmdType == CmdConst.CMD_0x39) {//下载APP文件时
            // Example: body length 1000 and JSON length 200 give recvBodyLen 200 and recvFileLen
            // 800.
            this.result.recvFileLen = CmdProtocol.parseBodyLen(recvHeader);
            this.result.recvBodyLen = CmdProtocol.parseJsonLen(recvHeader);
            this.result.recvFileLen -= result.recvBodyLen;
        } else {//其他都一样
            this.result.recvBodyLen = CmdProtocol.parseBodyLen(recvHeader);
        }

        //是否自动recv bady
        if (this.result.cmdParams.isAutoRecvBody) {
            getRecvBody(jsonObj, callback);
        } else {
            // With isAutoRecvBody false nothing is read here; the callback gets the raw stream and
            // must consume the body itself.
            InputStream in = this.socket.getInputStream();
            callback.recvBinaryOnBkExec(this.result, in);
        }

    }

    /**
     * run calls this on the same pool thread, after the socket is closed; a Throwable from
     * onUIExec is logged so it does not escape the executor thread.
     */
    protected void onPostExecute() {
        try {
            result.cmdParams.callback.onUIExec(result);
        } catch (Throwable e) {
            LogDAO.getInstance().save(e);
        }
    }

    //得到指定命令的端口号
    public int getCmdPort(int cmdType) {
        // Download, image download, audio upload and app download go to SERVER_PORT8801; every
        // other command goes to SERVER_PORT8800.
        if (cmdType == CmdConst.SOFT_DOWNLOAD || cmdType == CmdConst.CMD_DOWNLOAD_IMAGE
                || cmdType == CmdConst.CMD_0x37 || cmdType == CmdConst.CMD_0x39) return CmdConst.SERVER_PORT8801;
        return CmdConst.SERVER_PORT8800;
    }

    //外部只需调用此方法，即可处理一切与远程通信相关工作
    public static synchronized void runCmd(byte cmdType, String cmdName, ICmdCallback callback, boolean isAutoRecvBody) {
        // synchronized covers only this setup; the exchange runs on the callback's executor, so
        // several commands can be in flight at once. With no network the callbacks run straight on
        // the caller's thread with a netWorkError result and no socket.
        if (!AppUtil.isNetworkAvailable()) {
            try {
                CmdResult result = new CmdResult();
                result.isOk = false;
                result.isError = true;
                result.netWorkError = true;
                result.msg = "网络不通，请设置网络";
                callback.onAfterBkExec(result);
                callback.onUIExec(result);
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            }
        } else {
            CmdParams params = new CmdParams();
            CmdTemplate cmdTmpl = new CmdTemplate();
            CmdResult result = new CmdResult();
            // 服务器地址可在设置中改，默认 CmdConst.SERVER_IP
            params.ip = AppConfig.getSettingConfig().getString("serverIp", CmdConst.SERVER_IP);
            params.port = cmdTmpl.getCmdPort(cmdType);
            params.cmdType = cmdType;
            params.cmdName = cmdName;
            params.callback = callback;
            params.isAutoRecvBody = isAutoRecvBody;
            cmdTmpl.params = params;
            cmdTmpl.result = result;
            callback.getThreadPool().execute(cmdTmpl);
        }
    }

    @Override
    public void run() {
        // Exceptions from doInBackground are swallowed so onPostExecute always runs.
        AppExceptHandler.bindExceptionHandler();
        onPreExecute();
        try {
            doInBackground(this.params);
        } catch (Exception e) {
        }
        onPostExecute();
    }

    /**
     * Reads exactly recvBodyLen bytes, decodes them as UTF-8 and drops everything before the first
     * "{"; a "msg" field is copied into result.msg.
     */
    private void getRecvBody(JSONObject jsonObj, ICmdCallback callback) throws Exception {
        //结构为头部，数据体（json)
        byte[] buf = new byte[(int) this.result.recvBodyLen];
        byte[] recvBody = recvData(this.socket, buf, buf.length, this.result.cmdParams.cmdName + "报文体");
        this.result.recvBody = recvBody;
        String str = new String(recvBody, "UTF-8");
        int index = str.indexOf("{");//避免json前面除了0x00陷阱
        this.result.jsonStr = str.substring(index);
        this.result.jsonObj = new JSONObject(this.result.jsonStr);
        JSONObject jsonObj1 = this.result.jsonObj;
        if (jsonObj1.has("msg")) {
            String msg = jsonObj1.getString("msg");
            jsonObj1.put("msg", msg);
            this.result.msg = msg;
        }

        // For app download the JSON has no flag check; the file bytes that follow it are left on
        // the stream for recvBinaryOnBkExec.
        if (this.params.cmdType == CmdConst.CMD_0x39) {//下载文件时，头部=json长度+文件长度
            InputStream in = this.socket.getInputStream();
            callback.recvBinaryOnBkExec(result, in);
        } else {
            // Every other reply must carry "flag", and isOk is true only when it equals 1.
            this.result.flag = jsonObj1.getInt("flag");
            this.result.isOk = (this.result.flag == 1);
            callback.recvTextOnBkExec(this.result);
        }
    }

    //下载文件，无进度条
    public static void writeToFile(CmdResult result, InputStream in, String path, String fileName, String desc)
            throws Exception {
        writeToFile(result, in, path, fileName, desc, null);
    }

    //下载文件，有进度条
    public static void writeToFile(CmdResult result, InputStream in, String path, String fileName, String desc,
                                   Context context) throws Exception {
        // Creates the directory and replaces any existing file. It then reads the reply in 32 KB
        // chunks, e.g. 70000 bytes arrive as 32768, 32768 and 4464, and each chunk gets its own
        // recvData time limit. Errors are not rethrown: they set isOk false and msg, and the
        // partial file is deleted.
        File fp = new File(path);
        if (!fp.exists()) {
            fp.mkdirs();
        }
        File file = new File(path, fileName);
        if (file.exists()) file.delete();

        Notification notification = null;
        PendingIntent contentIntent = null;
        NotificationManager notificationManager = null;
        int recvLen;
        // App downloads use the file part of the reply; every other command saves the whole body.
        if (result.cmdParams.cmdType == CmdConst.CMD_0x39)
            recvLen = (int) result.recvFileLen;
        else
            recvLen = (int) result.recvBodyLen;
        int max = recvLen;
        // With a context, notification id 0 shows progress and is updated after every chunk.
        if (context != null) {
            notification = new Notification();
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.progress_horizontal_dialog);
            notification.icon = R.drawable.download_ic;
            notification.contentView.setImageViewResource(R.id.image, R.drawable.download_ic);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(AppUtil.ctx, AppUtil.getMainFormClass());
            contentIntent = PendingIntent.getActivity(AppUtil.ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView.setProgressBar(R.id.progress, max, 0, false);
            notification.contentView.setTextViewText(R.id.text, "知己软件更新");
            notification.contentIntent = contentIntent;
            notificationManager.notify(0, notification);
        }
        FileOutputStream fOut = new FileOutputStream(file);
        OutputStream out = new BufferedOutputStream(fOut);
        try {
            byte[] buf = new byte[1024 * 32];
            int count = 0;
            while (recvLen > 0) {
                if (recvLen > buf.length) count = buf.length;
                else count = recvLen;
                recvData(result.socket, buf, count, desc);
                out.write(buf, 0, count);
                recvLen -= count;
                if (context != null) {
                    notification.contentView.setProgressBar(R.id.progress, max, max - recvLen, false);
                    notificationManager.notify(0, notification);
                }
            }
            result.isOk = true;
            // On success the notification and the started activity point to the install intent
            // built from DOWNLOAD_APK_PATH and a fixed file name, not from path and fileName.
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + AppUtil.DOWNLOAD_APK_PATH + "HealthSensor.apk");
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                contentIntent = PendingIntent.getActivity(AppUtil.ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = contentIntent;
                notification.contentView.setProgressBar(R.id.progress, max, max, false);
                notification.contentView.setTextViewText(R.id.text, "点击安装");
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(0, notification);
                AppUtil.sleep(500);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            if (context != null) {
                notification.contentView.setTextViewText(R.id.text, "下载失败");
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(0, notification);
            }
            result.isOk = false;
            result.e = e;
            result.msg = e.getMessage();
        } finally {
            if (out != null) out.close();
            if (!result.isOk) file.delete();
        }
    }

}
