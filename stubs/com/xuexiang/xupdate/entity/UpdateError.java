// Stand-in for XUpdate (not served here): the error code handed to OnUpdateFailureListener.
package com.xuexiang.xupdate.entity;

public class UpdateError {

    public static final int CHECK_NET_REQUEST = 2000;
    public static final int CHECK_NO_NEW_VERSION = 2004;
    public static final int CHECK_PARSE = 2006;
    // the user put the update off in the prompt
    public static final int PROMPT_IGNORED = 3000;

    private final int code;

    public UpdateError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
