/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.torbedor.eva.web.dsbridge;

public interface JsBridgeMarker {

}
