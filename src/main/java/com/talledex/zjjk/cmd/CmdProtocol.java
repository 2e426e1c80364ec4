/*
 * Builds and reads the 24-byte packet header. Bytes 0-3 hold body length + 20 little-endian, byte
 * 4 the command, byte 9 the fixed value 0x02, and bytes 20-23 the JSON length little-endian. The
 * parse methods reverse buildHeader. unicodeToString turns groups of four hex digits into
 * characters.
 */
package com.talledex.zjjk.cmd;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmdProtocol {

    public static byte[] buildHeader(byte cmdType, int bodyLen){
        byte[] header = new byte[24];

        //byte0-byte3
        header[3] = (byte) (((bodyLen+20) >>> 24) & 0xFF);
        header[2] = (byte) (((bodyLen+20) >>> 16) & 0xFF);
        header[1] = (byte) (((bodyLen+20) >>> 8) & 0xFF);
        header[0] = (byte) ((bodyLen+20 >>> 0) & 0xFF);

        //byte4
        header[4] = cmdType;

        //byte9
        header[9] = 0x02;

        return header;
    }
    /**
     * Same layout as the two-argument version, plus the JSON length in bytes 20-23. Those bytes
     * are otherwise left as zero.
     */
    public static byte[] buildHeader(byte cmdType, int bodyLen,int jsonLen){
        byte[] header = new byte[24];

        //byte0-byte3
        header[3] = (byte) (((bodyLen+20) >>> 24) & 0xFF);
        header[2] = (byte) (((bodyLen+20) >>> 16) & 0xFF);
        header[1] = (byte) (((bodyLen+20) >>> 8) & 0xFF);
        header[0] = (byte) ((bodyLen+20 >>> 0) & 0xFF);

        //byte20-byte23  Json字符串长度
        header[23] = (byte) ((jsonLen >>> 24) & 0xFF);
        header[22] = (byte) ((jsonLen >>> 16) & 0xFF);
        header[21] = (byte) ((jsonLen >>> 8) & 0xFF);
        header[20] = (byte) ((jsonLen >>> 0) & 0xFF);

        //byte4
        header[4] = cmdType;

        //byte9
        header[9] = 0x02;

        return header;
    }

    /**
     * 获取body的长度
     * @param headBytes
     * @return
     */
    public static long parseBodyLen(byte[] headBytes){
        long l_value=0;
        //0-3的内容
        byte n=0;
        for(long i=0; i<4; i++){
            // Each byte is masked to 0..255 and shifted by 0, 8, 16 and then 24 bits, rebuilding
            // the little-endian value.
            l_value += (headBytes[(int)i] & 0xFF) << n;
            n += 8;
        }
        //得到的所有数据的长度
        l_value = l_value-20;   //body长度
        return l_value;
    }

    /**
     * 获取json字符串的长度
     * @param headBytes
     * @return
     */
    public static long parseJsonLen(byte[] headBytes) {
        //20-23的内容
        long l_value=0;
        byte n=0;
        // No offset is removed here because buildHeader stores jsonLen unchanged.
        for(int i=20;i<24;i++){
            l_value+=(headBytes[i]&0xff)<<n;
            n+=8;
        }
        return l_value;
    }


    public static String unicodeToString(String str) {
        String temp1="";
        //每4位十六进制按一个\\u转义解析为一个字符
        int num=str.length()/4;
        for(int i=0;i<num;i++){
            String tempStr = str;
            tempStr = "\\u" + tempStr.substring(i*4,i*4+4);
            String regex = "(\\\\u(\\p{XDigit}{4}))";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(tempStr);
            while (m.find()) {
                char ch = (char) Integer.parseInt(m.group(2), 16);
                tempStr = tempStr.replace(m.group(1), ch+"");
                temp1+=tempStr;
            }
        }

        // Runs the same decoding over the first pass's output, appending to temp1. The loop count
        // is fixed beforehand, so for "0041" the result "A" has length 1, temNun is 0, and "A" is
        // returned.
        int temNun=temp1.length()/4;
        for(int i=0;i<temNun;i++){
            String tempStr1 = temp1;
            tempStr1 = "\\u" + tempStr1.substring(i*4,i*4+4);
            String regex = "(\\\\u(\\p{XDigit}{4}))";
            Pattern p1 = Pattern.compile(regex);
            Matcher m1 = p1.matcher(tempStr1);
            while (m1.find()) {
                char ch1 = (char) Integer.parseInt(m1.group(2), 16);
                tempStr1 = tempStr1.replace(m1.group(1), ch1+"");
                temp1+=tempStr1;
            }
        }
        return temp1;
    }
}
