/*
 * Thin wrappers that send debug and error logs to Timber under the fixed tag CloudGameService,
 * passing the format and arguments through unchanged.
 */
package gsdk.impl.cloudgame.DEFAULT;

import timber.log.Timber;

public class CloudGameLogger {

    public static void logDebug(String format, Object...argv){
        Timber.tag("CloudGameService").d(format, argv);
    }
    public static void logError(String format, Object...argv){
        Timber.tag("CloudGameService").e(format, argv);
    }
}
