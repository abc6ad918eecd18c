/*
 * Receives log output at several levels of detail. Some methods carry a numeric code. Others take
 * only source, message and detail strings, a name and value pair, or a raw line. flush is part of
 * the same contract.
 */
package FenvaDor;

public abstract interface LogListener {

    public abstract void logEventWithCode(
            String source,
            String message,
            int code,
            String detail);

    public abstract void logMessage(
            String source,
            String message,
            String detail);

    public abstract void flush();

    public abstract void logWarning(
            String source,
            String message,
            int code,
            String detail);

    public abstract void logNumeric(
            int code,
            String message);

    public abstract void logPair(
            String name,
            String value);

    public abstract void logDetail(
            String source,
            String message,
            String detail,
            String extra);

    public abstract void logInfo(
            String source,
            String message,
            String detail);

    public abstract void logError(
            String source,
            String message,
            String detail);

    public abstract void logLine(String line);

    public abstract void logErrorDetail(
            String source,
            String message,
            String detail,
            String extra);

    /**
     * The fullest form: a level, a code and a count in addition to five strings.
     */
    public abstract void logRecord(
            int level,
            String source,
            int code,
            String message,
            String detail,
            String extra,
            String note,
            int count);

}
