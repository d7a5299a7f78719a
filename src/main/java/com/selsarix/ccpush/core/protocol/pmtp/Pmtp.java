package com.selsarix.ccpush.core.protocol.pmtp;

/**
 * One PMTP packet: the head and the JSON data string that follows it.
 */
public class Pmtp {
    private PmtpHead head;
    private String data;

    public PmtpHead getHead() {
        return head;
    }

    public void setHead(PmtpHead head) {
        this.head = head;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Pmtp{" +
                "head=" + head +
                ", data='" + data + '\'' +
                '}';
    }
}
