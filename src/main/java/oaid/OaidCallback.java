/*
 * Receives an OAID fetched asynchronously together with its vendor channel label, or the exception
 * that stopped the fetch.
 */
package oaid;

public interface OaidCallback {
    void onOAIDGetComplete(String oaid, String channel);

    void onOAIDGetError(Exception error);
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
