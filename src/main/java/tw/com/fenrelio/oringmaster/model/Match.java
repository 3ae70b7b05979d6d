/*
 * Declares three match levels with no fields or behaviour attached.
 */
package tw.com.fenrelio.oringmaster.model;

public enum Match {
    PERFECT, SUBSTITUTE, CLOSE
}
