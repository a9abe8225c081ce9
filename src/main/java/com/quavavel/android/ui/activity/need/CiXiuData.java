/*
 * Holds a response with result, message and status codes plus a Data object listing location, font
 * and color choices, each as CiXiuInfo entries.
 */
package com.quavavel.android.ui.activity.need;

import java.util.List;

public class CiXiuData {

    public int resCode;
    public int msgcode;
    /**
     * status has no getter or setter; it is reached through the public field.
     */
    public int status;
    public Data data;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public int getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(int msgcode) {
        this.msgcode = msgcode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Three independent option lists; each stays null until set.
     */
    public static class Data {
        private List<CiXiuInfo> location;
        private List<CiXiuInfo> font;
        private List<CiXiuInfo> color;

        public List<CiXiuInfo> getLocation() {
            return location;
        }

        public void setLocation(List<CiXiuInfo> location) {
            this.location = location;
        }

        public List<CiXiuInfo> getFont() {
            return font;
        }

        public void setFont(List<CiXiuInfo> font) {
            this.font = font;
        }

        public List<CiXiuInfo> getColor() {
            return color;
        }

        public void setColor(List<CiXiuInfo> color) {
            this.color = color;
        }
    }
}
