/*
 * Stateless conversions for the seek bar. Odd input is clamped instead of rejected: negative times
 * and non-positive totals give zero.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils;

/**
 * Time and progress conversions for the popup player's seek bar (max 100).
 */
public class Utilities {

    public Utilities() {
    }

    /**
     * 65000 gives "1:05", 3725000 gives "1:02:05". A negative value (duration not known yet) gives
     * "0:00".
     */
    public String milliSecondsToTimer(long milliseconds) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        long hours = milliseconds / (1000 * 60 * 60);
        // Minutes come from the remainder after whole hours, so they stay in 0-59 when an hour
        // part is shown. Without hours, 3599000 gives "59:59".
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;

        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        if (hours > 0) {
            String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
            return hours + ":" + minutesString + ":" + secondsString;
        }
        return minutes + ":" + secondsString;
    }

    /**
     * Percentage 0-100 of currentDuration in totalDuration; 0 while the total is not known.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        long percentage = currentDuration * 100 / totalDuration;
        // Clamping keeps a position past the total at 100 and a negative one at 0. For example,
        // 30000 of 120000 gives 25.
        return (int) Math.max(0, Math.min(100, percentage));
    }

    /**
     * Seek bar progress (0-100) to a position in milliseconds of totalDuration.
     */
    public int progressToTimer(int progress, int totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // The long cast keeps the product from overflowing int. Progress 50 of a 60000000 total
        // multiplies to 3000000000, past the int range, and then divides to 30000000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
