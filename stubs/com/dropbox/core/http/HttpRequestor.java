// Stand-in for com.dropbox.core.http.HttpRequestor (Dropbox Java SDK): the HTTP transport type
// a request config names. The stand-in client makes no HTTP calls.
package com.dropbox.core.http;

/**
 * There are no request methods here, unlike the SDK's abstract requestor.
 */
public abstract class HttpRequestor {
}
