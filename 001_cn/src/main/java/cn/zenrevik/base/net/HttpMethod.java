/*
 * Chooses whether NetRequestRunner sends its parameters as a POST body or a GET query.
 */
package cn.zenrevik.base.net;

public enum HttpMethod {
    POST, GET
}
