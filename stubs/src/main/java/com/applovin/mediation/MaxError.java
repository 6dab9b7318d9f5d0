// Stand-in for AppLovin MAX (the real SDK needs its servers): an error of a load or a show.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
