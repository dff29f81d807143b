package com.zennerel.extension.net.models;

/**
 * How a request ended, handed to IHttpCallback with the server's message.
 */
public enum HttpCode {
    /** The server answered with state code 1. */
    REQUEST_SUCCESS,
    /** The server answered and refused the request (any other state code). */
    REQUEST_FAILED,
    /** No usable answer: the host could not be reached, the HTTP status was not 200 or the reply was no envelope. */
    REQUEST_ERROR,
    /** The server said the session is invalid; the special-error callback gets it too. */
    REQUEST_CALLBACK_ERROR
}
