package oaid;

import com.torbedor.utils.LOG;

/**
 * The identity code's name for the app's LOG.
 */
public class Logger extends LOG {
}
