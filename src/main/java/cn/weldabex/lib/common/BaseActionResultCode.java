package cn.weldabex.lib.common;

/**
 * Defines public constants for the result code of action.
 */
public interface BaseActionResultCode {
    
    /** Action Sucess. */
    public static final int ACTION_SUCESS = 0;
    
    /** Action Fail. */
    public static final int ACTION_FAIL = 4001;
    
    /** Network Error. */
    public static final int NETWORK_ERROR = 4002;
    
    /** Parse Error. */
    public static final int PARSE_ERROR = 4003;
    
    /** Network Timeout. */
    public static final int NETWORK_TIMEOUT = 4004;
    
    /** Caught exception. */
    public static final int CAUGHT_EXCEPTION = 4005;
    
    /** Host connect error. */
    public static final int HOST_CONNECT_ERROR = 4006;
    
    /** Unknown server error. */
    public static final int SERVER_UNKNOW_ERROR = 4007;
    
    /** Network is unavailable. */
    public static final int NETWORK_UNAVAILABLE = 4008;
}
