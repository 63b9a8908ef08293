package netlib.net;

/**
 *	请求服务器的方式
 */
public enum RequestMode {
	
    /**
     * The mode also decides which request data becomes part of the database cache key.
     */
    FORM_MODE,//向服务器发送请求的时候，post参数包含在FORM表单中
    
    JSON_MODE//向服务器发送请求的时候，post参数包含在JSON中

}
