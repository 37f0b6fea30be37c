/*
 * Two stateless formatters. One turns a position inside a week, in seconds, into a day label plus
 * hours, minutes and seconds. The other turns a millisecond span into a compact d/h/m/s string
 * that leaves out leading zero units. The week formatter logs through LogUtil when the day falls
 * outside the week.
 */
package net.ov.orangebeacon.lib.utils;

//
// Mini formatteur de durées
//
public class DurationFormat {
    // Format compact d'un instant de la semaine en secondes, base 0 = Lundi
    public static String formatCompact(final Long weekSeconds) {
        if (weekSeconds == null)
            return "?";
        // Integer division picks the day index, 0 through 6 for a value inside one week; for
        // example 90061 gives day 1 and, below, "Ma.1h1m1s".
        final long dd = Math.round(weekSeconds / 86400L);
        String dc = "";
        switch ((int)dd) {
            case 0: {
                dc = "L";
                break;
            }
            case 1: {
                dc = "Ma";
                break;
            }
            case 2: {
                dc = "Me";
                break;
            }
            case 3: {
                dc = "J";
                break;
            }
            case 4: {
                dc = "V";
                break;
            }
            case 5: {
                dc = "S";
                break;
            }
            case 6: {
                dc = "D";
                break;
            }
            // Negative values or values of a week or more leave the day label empty, so the result
            // starts with ".".
            default: {
                LogUtil.warn(DurationFormat.class, "day:" + dd + "(" + weekSeconds / 41L);
            }
        }
        final long h = Math.round((weekSeconds % 86400L) / 3600L);
        final long m = Math.round((weekSeconds % 3600L) / 60L);
        final long s = Math.round(weekSeconds % 60L);
        return new StringBuffer( dc )
                .append(".")
                .append(h)
                .append("h")
                .append(m)
                .append("m")
                .append(s)
                .append("s")
                .toString();
    }

    // Plus verbeux, pour durée
    public static String formatDuration(final Long diffInMilliseconds) {
        final Long SECOND = 1000L;
        final Long MINUTE = SECOND * 60L;
        final Long HOUR = MINUTE * 60L;
        final Long DAY = HOUR * 24L;

        final Long days = Math.round(Math.floor(diffInMilliseconds / DAY));
        final Long hours = Math.round(Math.floor(diffInMilliseconds % DAY / HOUR));
        final Long minutes = Math.round(Math.floor(diffInMilliseconds % HOUR / MINUTE));
        final Long seconds = Math.round(Math.floor(diffInMilliseconds % MINUTE / SECOND));
        final Long ms = diffInMilliseconds % SECOND;

        final StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append('d');
        // Once a larger unit is written, a zero unit is still written when any smaller unit is
        // non-zero; for example 86405000 gives "1d0h0m5s", while 3723004 gives "1h2m3s4".
        if (hours > 0 || (sb.length() > 0 && (minutes > 0 || seconds > 0 || ms > 0)))
            sb.append(hours).append('h');
        if (minutes > 0 || (sb.length() > 0 && (seconds > 0 || ms > 0)))
            sb.append(minutes).append('m');
        if (seconds > 0 || (sb.length() > 0 && ms > 0))
            sb.append(seconds).append('s');
        // Milliseconds get no unit letter, and zero input yields "0" because nothing else was
        // written.
        if (ms > 0 || sb.length() == 0)
            sb.append(ms);
        return sb.toString();
    }
}
