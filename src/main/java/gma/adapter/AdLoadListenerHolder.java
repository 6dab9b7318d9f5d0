/*
 * Holds the load listener for subclasses that relay ad events. The field stays null until
 * setLoadListener is called.
 */
package gma.adapter;

import scar.AdLoadListener;

public class AdLoadListenerHolder {
    protected AdLoadListener loadListener;

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
