/*
 * Runs a 250 ms timer task that shows temporary text on a Command or a Screen and also drives
 * periodic UI work. show clears any earlier target, hands the new text to the target at once and
 * sets a tick budget, which run counts down before clearing the text; screens switch between the
 * text and a blank while it lasts. Each tick also updates app state, updates the display when it
 * is shown, and repaints when the wall-clock minute changes while the display reports enabled.
 * start must run before show or resetMinute, since both use the static instance it creates.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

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
        // The first run is immediate, then one follows every 250 ms.
        timer.schedule(instance, 0L, 250L);
    }

    public static void show(Object target, String text) {
        if (target == null || text == null) {
            return;
        }
        // Any earlier target is cleared first, so only one target shows text at a time.
        Object previous = instance.pending;
        instance.pending = null;
        if (previous != null) {
            deliver(previous, null);
        }

        deliver(target, text);

        instance.pendingText = text;
        // number of ticks the text stays visible before it is cleared
        instance.pendingTicks = (target instanceof Command) ? 48 : 16;
        // countdown starts at 250 so the next tick, which subtracts 250, acts at once; at 250 ms
        // per tick, 48 ticks last about 12 s and 16 about 4 s.
        instance.countdown = 250;
        instance.pending = target;
    }

    private static void deliver(Object target, String text) {
        if (target instanceof Command) {
            ((Command) target).setHint(text);
        } else {
            if (target instanceof Screen) {
                ((Screen) target).setStatus(text);
            }
        }
    }

    public final void run() {
        try {
            Object target;
            if ((target = pending) != null) {
                countdown = countdown - 250;
                if (countdown <= 0) {
                    countdown = 250;
                    if (pendingTicks > 0) {
                        // screens blink the status text on every other tick
                        if (target instanceof Screen) {
                            deliver(target, (pendingTicks & 1) == 0 ? pendingText : " ");
                        }
                        pendingTicks--;
                    } else {
                        // With the ticks used up, the text is cleared and the target is no longer
                        // tracked.
                        deliver(target, null);
                        pending = null;
                    }
                }
            }

            App.getInstance().updateState();

            DisplayManager display;
            if ((display = DisplayManager.current()).isShown()) {
                display.update();
                if (0 != DisplayManager.isEnabled()) {
                    // repaint once per minute
                    long minute = System.currentTimeMillis() / 60000L;
                    if (lastMinute < minute) {
                        lastMinute = minute;
                        DisplayManager.current().repaint();
                    }
                }
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            // Caught here because an exception escaping run would end the Timer's thread.
            Log.error("UiRefresher", e);
        }
    }

    public static void resetMinute() {
        // Stores the current minute so run repaints next only when the minute changes, then
        // repaints now.
        instance.lastMinute = System.currentTimeMillis() / 60000L;
        DisplayManager.current().repaint();
    }
}
