package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;

public final class UiRefresher extends TimerTask {

    private static UiRefresher instance;
    private static Timer timer;

    private Object pending = null;
    private String pendingText = null;
    private int pendingTicks;
    private int countdown;
    private long lastMinute = 0L;

    public static void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        instance = new UiRefresher();
        resetMinute();
        timer.schedule(instance, 0L, 250L);
    }

    public static void show(Object target, String text) {
        if (target == null || text == null) {
            return;
        }
        Object previous = instance.pending;
        instance.pending = null;
        if (previous != null) {
            deliver(previous, null);
        }

        deliver(target, text);

        instance.pendingText = text;
        // number of ticks the text stays visible before it is cleared
        instance.pendingTicks = (target instanceof Command) ? 48 : 16;
        instance.countdown = 250;
        instance.pending = target;
    }

    private static void deliver(Object o, String s) {
        if (o instanceof Command) {
            ((Command) o).setHint(s);
        } else {
            if (o instanceof Screen) {
                ((Screen) o).setStatus(s);
            }
        }
    }

    public final void run() {
        try {
            UiRefresher refresher = this;

            Object pendingTarget;
            if ((pendingTarget = refresher.pending) != null) {
                Object target = pendingTarget;
                UiRefresher r = refresher;
                refresher.countdown = refresher.countdown - 250;
                if (r.countdown <= 0) {
                    r.countdown = 250;
                    if (r.pendingTicks > 0) {
                        // screens blink the status text on every other tick
                        if (target instanceof Screen) {
                            deliver(target, (r.pendingTicks & 1) == 0 ? r.pendingText : " ");
                        }
                        r.pendingTicks--;
                    } else {
                        deliver(target, null);
                        r.pending = null;
                    }
                }
            }

            App.getInstance().updateState();

            DisplayManager display;
            if (((Displayable) (display = DisplayManager.current())).isShown()) {
                display.update();
                UiRefresher r = refresher;
                if (0 != DisplayManager.isEnabled()) {
                    // repaint once per minute
                    long minute = System.currentTimeMillis() / 60000L;
                    if (r.lastMinute < minute) {
                        r.lastMinute = minute;
                        DisplayManager.current().repaint();
                    }
                }
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            Log.error("UIUpdater", e);
        }
    }

    public static void resetMinute() {
        instance.lastMinute = System.currentTimeMillis() / 60000L;
        DisplayManager.current().repaint();
    }
}
