/*
 * Names two result kinds, text or raw bytes, as plain enum constants.
 */
package org.valdevan.pay.alipay.v48.util.httpClient;

public enum HttpResultType {

    STRING, BYTES;
}
