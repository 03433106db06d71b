package app.ui;

import com.dorridex.FitYou.GlobalObject;

/**
 * The app's uncaught-exception handler: hands the exception on to the handler that was installed
 * before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * This must never end up as its own defaultExceptionHandler, or uncaughtException would call
     * itself without end.
     */
    public final GlobalObject application;

    public CrashHandler(GlobalObject application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Without an earlier handler, the exception ends here and nothing is reported.
        if (application.defaultExceptionHandler != null)
            application.defaultExceptionHandler.uncaughtException(thread, throwable);
    }
}
