/*
 * Reply channel handed to bridge methods: a progress setter and two complete overloads, one of
 * them carrying a value.
 */
package com.torbedor.eva.web.dsbridge;

public interface JsCallback {

    void setProgressData(Object value);
    void complete(Object value);
    void complete();

}
