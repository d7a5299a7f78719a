/*
 * Push error reply made of a command number, a code and message, and a servid; with no accessors,
 * its fields can be reached only by reflection.
 */
package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

public class PushErrorData implements Serializable {
    private int cmd;
    private ErrCodeData err;
    private ErrParam param;

    private class ErrCodeData {
        private int code;
        private String msg;

    }

    private class ErrParam {
        private String servid;
    }
}
